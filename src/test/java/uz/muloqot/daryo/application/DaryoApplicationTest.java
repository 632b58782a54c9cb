/*
 * Launches the intro screen with Cyrillic chosen in the settings and waits until it has loaded the
 * rates, the weather, the page template and post 1036 from the local news server. It then checks
 * that the template was also stored in the "SECONDARY" preferences and that posts were cached
 * under the Cyrillic key only.
 */
package uz.muloqot.daryo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.IntroActivity;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.Global;

@RunWith(RobolectricTestRunner.class)
public class DaryoApplicationTest {

    @Test
    public void launchLoadsTheLaterStartUpDataInTheChosenScript() {
        NewsServer.ensureStarted();
        TestSupport.settings().setLatin(false);
        // The static results and the template are cleared first, so the wait below can only end
        // once this launch has filled them again.
        DaryoApplication.ratesResult = null;
        DaryoApplication.weatherResult = null;
        Global.getInstance().TEMPLATE = null;
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // String.valueOf turns a template that is still null into "null", so contains() returns
        // false instead of throwing while the load is pending.
        TestSupport.until(() -> DaryoApplication.ratesResult != null && DaryoApplication.weatherResult != null
                && String.valueOf(Global.getInstance().TEMPLATE).contains("{{content}}")
                && activity.getCachedPosts().getPost(1036L) != null);
        assertEquals(Global.getInstance().TEMPLATE, activity.getPreferences("SECONDARY").getString("TEMPLATE"));
        assertNotNull(activity.getPreferences().getString(C.CACHE_CYR));
        // Only the cache key of the chosen script is written; the Latin key stays empty.
        assertNull(activity.getPreferences().getString(C.CACHE_LAT));
    }
}
