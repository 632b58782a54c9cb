/*
 * A Post that records when it was saved, so a stored copy can be checked for staleness.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

import uz.muloqot.daryo.model.Post;

public class Page extends Post {

    @Expose
    private Long savedTime;

    public void setSaveTime() {
        this.savedTime = System.currentTimeMillis();
    }

    // expires 24 hours after saving
    public boolean isExpired() {
        // A page that was never saved counts as expired. 86400000 ms is 24 hours, so a page saved
        // at time t is expired from t + 86400000 on.
        return savedTime == null || System.currentTimeMillis() - savedTime >= 86400000L;
    }
}
