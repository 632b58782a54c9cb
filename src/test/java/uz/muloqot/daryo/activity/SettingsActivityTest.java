/*
 * Exercises the settings screen's script choice and push switch through the shared `Settings` from
 * `TestSupport`. `start` opens the activity with a given intent and first checks the checked
 * radio, the switch state and that the later controls are hidden. Changes take effect when the
 * activity finishes: a script change sets result code 3, which MainActivity answers by restarting
 * through IntroActivity. Switching push on or off reaches the local server in the background, and
 * the stored flag changes only after the server answers. The push tests stop and restart the
 * server so its registered ids hold only their own entries.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Settings settings = TestSupport.settings();

    @Test
    public void alphabetChangeFromTheDrawerRestartsThroughIntroInCyrillic() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.launch()).setup().get();
        ListView drawer = main.findViewById(R.id.left_menu);
        // The second-to-last drawer entry opens settings for a result, which is how MainActivity
        // learns of the change.
        drawer.performItemClick(null, drawer.getCount() - 2, 0);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();

        SettingsActivity activity = start(forResult.intent, R.id.radioLat, true);
        activity.findViewById(R.id.radioCyr).performClick();
        // Leaving by the home button already stores the new script and sets result code 3.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertFalse(settings.isLatin());

        // Feeding code 3 back to MainActivity makes it start IntroActivity marked as a restart and
        // finish itself.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(activity).getResultCode(), null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("IS_RESTART", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushSwitchRegistersThenUnregistersWithTheStoredKey() throws Exception {
        // Stopping and starting again gives a fresh server, so its registered ids hold only this
        // test's registration.
        NewsServer.ensureStarted().stop();
        NewsServer server = NewsServer.ensureStarted();
        settings.setPushEnabled(false);
        SettingsActivity activity = start(new Intent(), R.id.radioLat, false);
        activity.findViewById(R.id.notifySwitch).performClick();
        // The push change is applied when the activity finishes. The flag turns on only after the
        // server registration succeeds, hence the wait.
        activity.finish();
        TestSupport.until(settings::isPushEnabled);
        // Registration stores its key under "registration_id" in the "gcm_preferences" file. Later
        // unregistering sends this stored key, which the second half checks.
        String regId = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_preferences", 0)
                .getString("registration_id", null);
        assertTrue(server.getRegisteredIds().contains(regId));
        // Only a push change was made, so no script-change result is set and the result stays
        // cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start(new Intent(), R.id.radioLat, true);
        activity.findViewById(R.id.notifySwitch).performClick();
        activity.finish();
        TestSupport.until(() -> !settings.isPushEnabled());
        assertFalse(server.getRegisteredIds().contains(regId));
    }

    @Test
    public void pushChangeIsSentWithAnAlphabetChange() throws Exception {
        NewsServer.ensureStarted().stop();
        NewsServer server = NewsServer.ensureStarted();
        settings.setLatin(false);
        settings.setPushEnabled(false);
        // Both changes are made before a single finish. The script change yields code 3 at once,
        // and the push registration still completes, leaving exactly one id.
        SettingsActivity activity = start(new Intent(), R.id.radioCyr, false);
        activity.findViewById(R.id.notifySwitch).performClick();
        activity.findViewById(R.id.radioLat).performClick();
        activity.finish();
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(settings.isLatin());
        TestSupport.until(settings::isPushEnabled);
        assertEquals(1, server.getRegisteredIds().size());
    }

    @Test
    public void failedRegistrationKeepsTheStoredFlag() throws Exception {
        // With the server stopped, registration cannot reach it.
        NewsServer.ensureStarted().stop();
        settings.setPushEnabled(false);
        SettingsActivity activity = start(new Intent(), R.id.radioLat, false);
        activity.findViewById(R.id.notifySwitch).performClick();
        activity.finish();
        // The key is written locally even though the server call fails, so its presence only shows
        // that the attempt has reached that step.
        TestSupport.until(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm_preferences", 0).contains("registration_id"));
        // The failure handling has no signal to wait on, so the main looper is run for a second
        // before checking that the flag stayed off.
        idle(1000);
        assertFalse(settings.isPushEnabled());
    }

    private static SettingsActivity start(Intent intent, int checkedRadio, boolean pushOn) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        assertEquals(checkedRadio, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals(pushOn, ((SwitchCompat) activity.findViewById(R.id.notifySwitch)).isChecked());
        // These controls exist in the layout but must stay hidden on this screen.
        for (int laterView : new int[]{R.id.checkbox, R.id.categoryControl, R.id.fontControl}) {
            assertFalse(activity.findViewById(laterView).isShown());
        }
        return activity;
    }

    /**
     * Runs the main looper repeatedly until the time runs out, pausing 20 ms each round, so work
     * posted back from background threads at unknown times still gets executed.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
