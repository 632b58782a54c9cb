// Stand-in for Google Play services' GoogleAnalytics (com.google.android.gms.analytics):
// hands out trackers and keeps them, so a test can read the hits they were sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }

    /** Every tracker made so far, oldest first. */
    public List<Tracker> getTrackers() {
        return trackers;
    }
}
