package uz.muloqot.daryo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gartavan.util.Preferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.moshi.Moshi;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.util.C;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this
 * service while the service does its work. When the service is finished, it
 * calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

    /**
     * Tag passed to Log calls made by this service.
     */
    public static final String TAG = "GCM Demo";

    Moshi moshi = new Moshi.Builder().build();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
             /*
              * Filter messages based on message type. Since it is likely that GCM
              * will be extended in the future with new message types, just ignore
              * any message types you're not interested in, or that you don't
              * recognize.
              */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    // It's an error.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    // Deleted messages on the server.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                   String postJson = extras.getString("post");

                    Log.d("push", String.valueOf(postJson));

                    // A null post JSON is ignored by onNewPostPush.
                    onNewPostPush(postJson);
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void onNewPostPush(String postJson) {
        if (postJson != null) {
            try {

                Preferences preferences = new Preferences(getApplicationContext());

                Post post = Post.fromJson(postJson);
                Long lastPostId = preferences.getLong("LAST_PUSH_POST_ID");
                boolean isPushOff = preferences.getBoolean("IS_PUSH_OFF");

                // A notification is shown only when pushes are not switched off, the payload
                // parsed into a post with an id, and that id differs from the one stored for the
                // last push, so the same post delivered twice notifies once.
                if (!isPushOff && post != null && post.getId() != null && !post.getId().equals(lastPostId)) {

                    preferences = new Preferences(getApplicationContext());
                    // The id is saved before the notification is built, so a repeat of this post
                    // is dropped even if a later step throws.
                    preferences.save("LAST_PUSH_POST_ID", post.getId());

                    Intent i = new Intent(getBaseContext(), NewPostActivity.class);

                    i.putExtra("POST_ID", post.getId());
                    String[] jsonPosts = new String[1];
                    // The activity receives the post itself as a one-element String[] of JSON
                    // under POSTS, with its id under POST_ID and PAGE_TYPE 202.
                    jsonPosts[0] = moshi.adapter(Post.class).toJson(post);

                    i.putExtra("POSTS", jsonPosts);
                    i.putExtra("PAGE_TYPE", C.FROM_PUSH);
                    addNotification(post.getTitle(), i);
                }
            } catch (Exception e) {
            }
        }
    }

    private void addNotification(String message, Intent i) {

        // NEW_TASK is required to start an activity from a service context; REORDER_TO_FRONT
        // brings an existing instance forward instead of stacking another.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces the previous PendingIntent,
        // so a tap opens this post's extras rather than an earlier push's.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setAutoCancel(true)
                .setTicker(message)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Newsline")
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = nb.build();

        // The fixed id 101 means each push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(101, notification);
    }
}
