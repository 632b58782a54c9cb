/*
 * Process-wide helper that reports events and screen views to Google Analytics and reports events
 * to Yandex Metrica. getInstance builds the single instance with the first activity it is given
 * and ignores the argument afterwards, and the constructor creates the static Tracker once. Event
 * reports run on one background thread in submission order, with exceptions printed rather than
 * thrown, while sendScreen runs on the caller's thread. Each report method does nothing while the
 * tracker is null.
 */
package uz.muloqot.daryo.ga;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uz.muloqot.daryo.R;

public class AnalyticsHelper {

    /**
     * Used only by getTracker, and held for as long as the static instance lives.
     */
    private Activity activity;
    static Tracker tracker;
    /**
     * One worker thread, so queued hits are sent one at a time in the order they were submitted.
     */
    final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static AnalyticsHelper instance;

    public static AnalyticsHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AnalyticsHelper(activity);
        }
        return instance;
    }

    private AnalyticsHelper(Activity activity) {
        this.activity = activity;
        if (tracker == null) {
            tracker = getTracker();
        }
    }

    /**
     * This method is to send Event name
     *
     * @param category category name
     * @param action   action
     * @param label    label(optional)
     */
    public void trackGAEvent(final String category, final String action, final String label, final Long value) {
        if (tracker != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setValue(value)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * This method is to send Event name to Yandex Metrika
     * @param action event name
     */
    public void trackYMEvent(final String action) {
        // Gated on the Google Analytics tracker even though the Yandex report does not use it.
        if (tracker != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Counter.sharedInstance().reportEvent(action);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Send app page to GoogleAnalytics
     * @param screen screen name for analytics
     * */
    public void sendScreen(String screen) {
        if (tracker != null) {
            // The screen name is set on the shared tracker before the hit, so the AppView hit
            // carries it.
            tracker.setScreenName(getReplacedScreenName(screen));
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    synchronized Tracker getTracker() {
        return GoogleAnalytics.getInstance(activity).newTracker(R.xml.analytics);
    }

    private Map<String, String> screens;

    /***
     * Get replaced screen name
     * @param screenName Activity name to replace
     * @return replaced screen name
     */
    private String getReplacedScreenName(String screenName) {
        // The map is built on first use, and names not in it pass through: MainActivity's full
        // class name becomes Xabarlar, while any other class name is sent unchanged.
        if (screens == null) {
            screens = new HashMap<String, String>(4);
            screens.put("uz.muloqot.daryo.activity.IntroActivity", "Intro");
            screens.put("uz.muloqot.daryo.activity.MainActivity", "Xabarlar");
        }
        return screens.containsKey(screenName) ? screens.get(screenName) : screenName;
    }

}
