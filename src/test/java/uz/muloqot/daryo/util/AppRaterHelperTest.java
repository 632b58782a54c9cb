/*
 * Tests when AppRaterHelper.appRaterEnabled allows the rating prompt. Each case saves an AppRate
 * with a chosen status, time since its last status change, run count and post-open count. It then
 * builds a fresh helper and reads back what the helper saved. The cases show the thresholds: three
 * days, three runs and ten posts from START; the same session, or a week and five runs, after
 * SHOWED; 60 days after a not-sent email; 90 days after a sent one; never after LIKED.
 */
package uz.muloqot.daryo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.model.AppRate;

@RunWith(RobolectricTestRunner.class)
public class AppRaterHelperTest {

    /**
     * One day in milliseconds as a long, so products such as 400 * DAY (34,560,000,000) do not
     * overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * One Settings serves every rater call in a test, so each call replaces the saved AppRate and
     * the assertions read what the latest helper wrote.
     */
    private final Settings settings = TestSupport.settings();

    @Test
    public void startShowsOnlyAfterThreeDaysThreeRunsAndTenPostsThenCountsRunsAgain() {
        // Fails only on posts (9 of 10); the next line fails only on age (2 of 3 days).
        assertFalse(rater(AppRaterHelper.STATUS_START, 4 * DAY, 3, 9).appRaterEnabled());
        assertFalse(rater(AppRaterHelper.STATUS_START, 2 * DAY, 3, 10).appRaterEnabled());
        assertTrue(rater(AppRaterHelper.STATUS_START, 4 * DAY, 3, 10).appRaterEnabled());
        // Showing moves the status to SHOWED and restarts the run count at 0.
        assertEquals(AppRaterHelper.STATUS_SHOWED, settings.getAppRater().getStatus());
        assertEquals(0, settings.getAppRater().getAppRunCount());
    }

    @Test
    public void shownStaysForTheSessionThenWaitsAWeekAndFiveRuns() {
        // Shown ten minutes ago with no runs still counts as the same session, so the prompt stays
        // enabled.
        assertTrue(rater(AppRaterHelper.STATUS_SHOWED, 10 * 60 * 1000L, 0, 0).appRaterEnabled());
        assertFalse(rater(AppRaterHelper.STATUS_SHOWED, 6 * DAY, 5, 0).appRaterEnabled());
        assertFalse(rater(AppRaterHelper.STATUS_SHOWED, 8 * DAY, 4, 0).appRaterEnabled());
        assertTrue(rater(AppRaterHelper.STATUS_SHOWED, 8 * DAY, 5, 0).appRaterEnabled());
        assertEquals(0, settings.getAppRater().getAppRunCount());
    }

    @Test
    public void answersComeBackAfterSixtyOrNinetyDaysAndALikeNever() {
        assertFalse(rater(AppRaterHelper.STATUS_LIKED, 400 * DAY, 9, 99).appRaterEnabled());
        assertFalse(rater(AppRaterHelper.STATUS_EMAIL_NOT_SENT, 59 * DAY, 0, 0).appRaterEnabled());
        assertTrue(rater(AppRaterHelper.STATUS_EMAIL_NOT_SENT, 61 * DAY, 0, 0).appRaterEnabled());
        // After 61 days a not-sent answer goes back to SHOWED, which is why the prompt is enabled
        // again.
        assertEquals(AppRaterHelper.STATUS_SHOWED, settings.getAppRater().getStatus());
        assertFalse(rater(AppRaterHelper.STATUS_EMAIL_SENT, 89 * DAY, 0, 0).appRaterEnabled());
        assertEquals(AppRaterHelper.STATUS_EMAIL_SENT, settings.getAppRater().getStatus());
        // At 91 days the status returns to START and the post count is reset to 0 (checked below).
        // That is under the ten posts START needs, so the call answers false despite the 3 runs
        // and 10 posts passed in.
        assertFalse(rater(AppRaterHelper.STATUS_EMAIL_SENT, 91 * DAY, 3, 10).appRaterEnabled());
        assertEquals(AppRaterHelper.STATUS_START, settings.getAppRater().getStatus());
        assertEquals(0, settings.getAppRater().getPostOpenCount());
    }

    @Test
    public void countsStopAtWhatTheChecksNeed() {
        // Starting from 2 runs and 9 posts, two increments of each give 3 and 10, not 4 and 11:
        // the counts stop at the START thresholds.
        AppRaterHelper rater = rater(AppRaterHelper.STATUS_START, 0, 2, 9);
        rater.incrementAppRunCount();
        rater.incrementAppRunCount();
        rater.incrementPostOpenCount();
        rater.incrementPostOpenCount();
        assertEquals(3, settings.getAppRater().getAppRunCount());
        assertEquals(10, settings.getAppRater().getPostOpenCount());
        // In LIKED a run is not counted at all.
        rater = rater(AppRaterHelper.STATUS_LIKED, 0, 0, 0);
        rater.incrementAppRunCount();
        assertEquals(0, settings.getAppRater().getAppRunCount());
    }

    private AppRaterHelper rater(int status, long age, int runs, int posts) {
        AppRate rate = new AppRate();
        rate.setStatus(status);
        rate.setAppVersion(Integer.MAX_VALUE);
        // Back-dates the last status change by age so the helper sees that much time elapsed; age
        // 0 means it changed just now.
        rate.setLastStatusUpdatedTime(System.currentTimeMillis() - age);
        rate.setAppRunCount(runs);
        rate.setPostOpenCount(posts);
        settings.saveAppRater(rate);
        // A new helper is built after saving so it reads the AppRate just stored.
        return new AppRaterHelper(RuntimeEnvironment.getApplication(), settings);
    }
}
