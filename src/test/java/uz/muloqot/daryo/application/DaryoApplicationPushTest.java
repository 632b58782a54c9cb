/*
 * Follows a push message from delivery to notification. A GCM intent starts GcmIntentService,
 * which sends a local broadcast that DaryoApplication handles by posting notification 101, whose
 * content intent opens PostActivity. In the Latin script, the pushed JSON fills the intent. In
 * Cyrillic, the post is fetched from the local server first, and the notification waits for that
 * fetch. A second push of the same post, or a push while push is disabled, with no post id, or of
 * the "deleted_messages" type, produces no notification. Before each test, the broadcast manager
 * singleton is reset and `onCreate` is run again, so only this application's receiver is
 * registered.
 */
package uz.muloqot.daryo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import uz.fonus.gcm.GcmIntentService;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.PostActivity;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class DaryoApplicationPushTest {

    /**
     * A minimal post with an id, title and date, as carried in a push.
     */
    private static final String POST = "{\"id\":1,\"title\":\"Salom\",\"date\":\"2026-12-16 10:00:00\"}";

    private final DaryoApplication app = (DaryoApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** LocalBroadcastManager outlives the test's application: keep only this one's receiver. */
    @Before
    public void onlyThisApplicationReceives() throws Exception {
        // The singleton lives in a static field, so it is cleared by reflection; the next
        // `getInstance` then builds a new one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Re-registers the application's receiver on the new broadcast manager.
        app.onCreate();
    }

    @Test
    public void latinPushNotifiesOnceWithThePushedPost() {
        // A null message type stands for an ordinary message.
        push(null, POST);
        Intent open = opened();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(202, open.getIntExtra("PAGE_TYPE", -1));
        assertEquals(1L, open.getLongExtra("POST_ID", -1));
        assertEquals("Salom", open.getStringExtra("TITLE"));
        assertEquals("2026-12-16 10:00:00", open.getStringExtra("DATE"));

        // Clearing the notifications first means that a missing notification after the second push
        // shows it was suppressed, not still shown from before.
        manager.cancelAll();
        push(null, POST);
        assertNull(notifications.getNotification(101));
    }

    @Test
    public void cyrillicPushNotifiesOnceWithThePostFetchedInCyrillic() throws Exception {
        NewsServer.ensureStarted();
        TestSupport.settings().setLatin(false);
        push(null, POST);
        // The Cyrillic copy is fetched in the background, so the notification appears only after
        // the server answers.
        TestSupport.until(() -> notifications.getNotification(101) != null);
        Intent open = opened();
        // The id, title and date come from the fetched Cyrillic post, not from the pushed Latin
        // JSON.
        assertEquals(1001L, open.getLongExtra("POST_ID", -1));
        assertEquals("Тошкентда янги метро бекати очилди", open.getStringExtra("TITLE"));
        assertEquals("2026-12-10 08:17:00", open.getStringExtra("DATE"));

        manager.cancelAll();
        push(null, POST);
        // A suppressed push leaves nothing to wait for, so the looper is run for 1.5 seconds to
        // give a late notification the chance to appear before the check.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(notifications.getNotification(101));
    }

    @Test
    public void pushIsDroppedWhenOffOrWithoutAPostId() {
        // The first push arrives with push turned off. The rest have malformed, id-less or empty
        // data, or the "deleted_messages" type.
        TestSupport.settings().setPushEnabled(false);
        push(null, POST);
        TestSupport.settings().setPushEnabled(true);
        push(null, "not json");
        push(null, "{\"title\":\"Salom\"}");
        push(null, "");
        push("deleted_messages", POST);
        assertEquals(0, notifications.size());
    }

    /**
     * Delivers a GCM message broadcast, starts the library's service as its receiver asked and,
     * once the service has handled the message, runs the local broadcast that it sent.
     */
    private void push(String messageType, String postJson) {
        // Builds the intent that the GCM receiver would hand to the service.
        Intent started = TestSupport.gcmMessage(messageType, postJson, GcmIntentService.class);
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started)
                .create().startCommand(0, 1);
        // The service stopping itself marks the message as handled.
        TestSupport.until(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The local broadcast is delivered on the main looper, so idling it runs the application's
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened() {
        // All notifications here use id 101, so a repeated post would replace the earlier
        // notification, not add a second one.
        Notification notification = notifications.getNotification(101);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
