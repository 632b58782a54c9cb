/*
 * Robolectric tests of analytics reporting. With analytics allowed, running the application's
 * onCreate again sets up Fabric with Crashlytics as its first kit and initializes the Counter.
 * Opening a category and then a post then records screen views and events in
 * AnalyticsHelper.tracker and event labels in the Counter. With external traffic disabled, nothing
 * is initialized or recorded. The @Before clears the static instances first, and
 * openCategoryAndPost() drives the UI and waits on AnalyticsHelper.executor between steps.
 */
package uz.muloqot.daryo.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.Counter;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.MainActivity;
import uz.muloqot.daryo.activity.PostActivity;
import uz.muloqot.daryo.util.Settings;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    /**
     * Each test changes a setting here before it calls onCreate.
     */
    private final Settings settings = TestSupport.settings();

    @Before
    public void freshStandIns() throws Exception {
        // Reflection sets each static "instance" field to null, so a setup made by one test's
        // onCreate does not carry into the next test.
        for (Class<?> type : new Class<?>[]{Fabric.class, Counter.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void screensAndEventsReachAnalyticsAndMetricaWhenAllowed() throws Exception {
        Intent mainIntent = TestSupport.launch();
        settings.setGoogleAnalyticsEnabled(true);
        // onCreate is run again so that the setup sees the setting just made.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Fabric.getInstance().getKits().get(0) instanceof Crashlytics);
        assertTrue(Counter.sharedInstance().isInitialized());

        // The tracker may not exist yet. Hits already present are counted, so that only hits from
        // this test are compared.
        int before = AnalyticsHelper.tracker == null ? 0 : AnalyticsHelper.tracker.getHits().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        assertEquals(MainActivity.class.getName(), Counter.sharedInstance().getResumedActivity());
        openCategoryAndPost(main);
        assertEquals(PostActivity.class.getName(), Counter.sharedInstance().getResumedActivity());

        List<String> hits = new ArrayList<>();
        List<Map<String, String>> all = AnalyticsHelper.tracker.getHits();
        // Each hit is flattened to type/screen/action/label. Keys a hit lacks print as "null",
        // which is what screen views show for action and label.
        for (Map<String, String> hit : all.subList(before, all.size())) {
            hits.add(hit.get("type") + "/" + hit.get("screen") + "/" + hit.get("action") + "/" + hit.get("label"));
        }
        assertEquals(Arrays.asList("screenview/Xabarlar/null/null", "event/Xabarlar/Rukn/O'zbekiston",
                "screenview/Xabar/null/null", "event/Xabar/Xabar/Toshkentda yangi metro bekati ochildi"), hits);
        assertEquals(Arrays.asList("O'zbekiston", "Toshkentda yangi metro bekati ochildi"),
                Counter.sharedInstance().getReportedEvents());
    }

    @Test
    public void nothingReachesThemWhenDisabled() throws Exception {
        Intent mainIntent = TestSupport.launch();
        settings.setExternalTrafficDisabled(true);
        RuntimeEnvironment.getApplication().onCreate();
        // Hits are summed over every tracker before the actions, and the total must not change.
        int hits = hitCount();

        openCategoryAndPost(Robolectric.buildActivity(MainActivity.class, mainIntent).setup());
        assertFalse(Fabric.isInitialized());
        assertFalse(Counter.sharedInstance().isInitialized());
        assertNull(Counter.sharedInstance().getResumedActivity());
        assertTrue(Counter.sharedInstance().getReportedEvents().isEmpty());
        assertEquals(hits, hitCount());
    }

    /** Taps the first category in the drawer, leaves the feed (nothing stays resumed) and opens a post. */
    private static void openCategoryAndPost(ActivityController<MainActivity> main) throws Exception {
        ListView drawer = main.get().findViewById(R.id.left_menu);
        // Clicks position 3 of the drawer list.
        drawer.performItemClick(null, 3, 0);
        // Waits until an empty task on AnalyticsHelper.executor has run, which the checks rely on
        // to let reports queued before it finish.
        AnalyticsHelper.executor.submit(() -> { }).get();
        // Pausing leaves no activity resumed, which the Counter is expected to reflect.
        main.pause();
        assertNull(Counter.sharedInstance().getResumedActivity());
        // Opens post 1 with page type 202 and waits until the title preview is visible, meaning
        // the post has loaded.
        PostActivity post = Robolectric.buildActivity(PostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                        .putExtra("PAGE_TYPE", 202).putExtra("POST_ID", 1L)).setup().get();
        TestSupport.until(() -> post.findViewById(R.id.titlePreviewContainer).getVisibility() == View.VISIBLE);
        AnalyticsHelper.executor.submit(() -> { }).get();
    }

    /**
     * Adds up the hits of all trackers held by the GoogleAnalytics instance.
     */
    private static int hitCount() {
        int count = 0;
        for (Tracker tracker : GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers()) {
            count += tracker.getHits().size();
        }
        return count;
    }
}
