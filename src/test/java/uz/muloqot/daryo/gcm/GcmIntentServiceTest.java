/*
 * Robolectric tests of push messages. receive() builds a GCM message intent with
 * TestSupport.gcmMessage, creates GcmIntentService and calls onHandleIntent directly on the test
 * thread. One test follows a post message to notification 101 and from its content intent into
 * NewPostActivity. The other shows that no notification is posted when push is off, when the same
 * post id arrives again, when no post is sent, or when the message type is "deleted_messages".
 * Shared preferences IS_PUSH_OFF and LAST_PUSH_POST_ID carry state between messages.
 */
package uz.muloqot.daryo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gartavan.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.server.NewsServer;

/**
 * A GCM message as the device delivers it: a broadcast to GcmBroadcastReceiver, which hands it to
 * GcmIntentService, which posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void postMessageNotifiesAndOpensThePost() {
        NewsServer.ensureStarted();
        // A null message type is an ordinary message.
        receive(null, post(36, "Yangi yil bayrami"));

        // Notifications are posted under id 101, and the post title becomes the content text.
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Yangi yil bayrami", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(36L, open.getLongExtra("POST_ID", 0));
        assertEquals(202, open.getIntExtra("PAGE_TYPE", 0));
        NewPostActivity activity = Robolectric.buildActivity(NewPostActivity.class, open).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The opened activity's pager holds exactly one page for the notified post.
        assertEquals(1, pager.getAdapter().getCount());
        // The service must release its most recent wake lock once the message is handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void nothingIsShownWhenPushIsOffTheSamePostComesAgainOrNoPostCame() {
        Preferences preferences = new Preferences(app);
        preferences.save("IS_PUSH_OFF", true);
        receive(null, post(36, "Birinchi"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        preferences.save("IS_PUSH_OFF", false);
        // This one is shown. cancelAll() clears it, so the emptiness check below covers only the
        // next three: id 36 again, no post, and a "deleted_messages" type.
        receive(null, post(36, "Birinchi"));
        manager.cancelAll();
        receive(null, post(36, "Birinchi"));
        receive(null, null);
        receive("deleted_messages", post(35, "Ikkinchi"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Post 35 is shown although 35 is lower than 36, so only a repeat of the last id is held
        // back. The earlier "deleted_messages" message with 35 did not record it as the last id.
        receive(null, post(35, "Ikkinchi"));
        assertEquals("Ikkinchi", shadowOf(shadowOf(manager).getNotification(101)).getContentText());
        assertEquals(35L, (long) preferences.getLong("LAST_PUSH_POST_ID"));
    }

    private static String post(long id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"date\":\"2026-12-17 15:12:00\",\"category_ids\":[1]}";
    }

    /**
     * Delivers a message broadcast and runs the service that the receiver started.
     */
    private void receive(String messageType, String post) {
        // The intent that the receiver would start. The service is created and onHandleIntent is
        // called synchronously, so results can be checked right after.
        Intent started = TestSupport.gcmMessage(messageType, post, GcmIntentService.class);
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }
}
