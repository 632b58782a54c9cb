// Stand-in for Google Play services' analytics Tracker (com.google.android.gms.analytics):
// instead of sending, it keeps every hit in memory for tests to read.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit, adding the current screen name under "screen" as a real tracker would. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey(HitBuilders.SCREEN)) {
            hit.put(HitBuilders.SCREEN, screenName);
        }
        hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
