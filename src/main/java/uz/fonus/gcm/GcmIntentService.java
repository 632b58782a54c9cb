package uz.fonus.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Hands the "post" of each GCM message to the application as the local broadcast
 * {@link #NEW_PUSH_INTENT}; other message types are dropped. {@link GcmBroadcastReceiver} holds
 * a wake lock while this runs, and it is released when the message is handled.
 */
public class GcmIntentService extends IntentService {

	public static final String NEW_PUSH_INTENT = "uz.fonus.gcm.GcmIntentService.NEW_PUSH_INTENT";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(NEW_PUSH_INTENT).putExtra("post", intent.getStringExtra("post")));
		}
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
