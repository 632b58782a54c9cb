// Stand-in for Yandex Metrica's Counter (com.yandex.metrica): reports nothing, but keeps
// what it was told (events, the activity in front, the dispatch period) for tests to read.
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Counter {

    private static Counter instance;

    private Context context;
    private int dispatchPeriod;
    private volatile String resumedActivity;
    private final List<String> reportedEvents = new CopyOnWriteArrayList<>();

    public static synchronized void initialize(Context context) {
        sharedInstance().context = context.getApplicationContext();
    }

    public static synchronized Counter sharedInstance() {
        if (instance == null) {
            instance = new Counter();
        }
        return instance;
    }

    public void setDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public void onResumeActivity(Activity activity) {
        resumedActivity = activity.getClass().getName();
    }

    public void onPauseActivity(Activity activity) {
        if (activity.getClass().getName().equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public void reportEvent(String eventName) {
        reportedEvents.add(eventName);
    }

    public boolean isInitialized() {
        return context != null;
    }

    /** Class name of the activity resumed and not yet paused, or null. */
    public String getResumedActivity() {
        return resumedActivity;
    }

    /** Event names reported so far, oldest first. */
    public List<String> getReportedEvents() {
        return reportedEvents;
    }
}
