package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        NewsServer.ensureStarted().stop();
        NewsServer server = NewsServer.ensureStarted();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.until(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);

        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        TestSupport.until(() -> !server.getRegisteredIds().isEmpty());
        String regId = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_preferences", 0)
                .getString("registration_id", null);
        assertEquals(Collections.singletonList(regId), server.getRegisteredIds());

        TestSupport.settings().setPushEnabled(false);
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        TestSupport.until(() -> server.getRegisteredIds().isEmpty());
    }
}
