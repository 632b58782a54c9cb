/*
 * Launches MainActivity twice against the local news server and checks that push registration
 * follows the push setting. With push on, the only id the server holds is the one saved in
 * gcm_preferences. With push off, a second launch leaves the server holding none.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {

    @Test
    public void startRegistersWhenPushIsOnAndUnregistersWhenOff() throws Exception {
        // Stops the running server and starts it again before the activity runs.
        NewsServer.ensureStarted().stop();
        NewsServer server = NewsServer.ensureStarted();
        Intent next = TestSupport.launch();

        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.until(() -> !server.getRegisteredIds().isEmpty());
        String regId = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_preferences", 0)
                .getString("registration_id", null);
        assertEquals(Collections.singletonList(regId), server.getRegisteredIds());

        // Push is switched off in settings before the second launch, which reuses the same start
        // intent.
        TestSupport.settings().setPushEnabled(false);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.until(() -> server.getRegisteredIds().isEmpty());
    }
}
