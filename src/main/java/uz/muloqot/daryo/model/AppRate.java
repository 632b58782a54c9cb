/*
 * Plain holder with a getter and a setter per field and no logic of its own; every number starts
 * at zero on a new object.
 */
package uz.muloqot.daryo.model;

/**
 * State of the rating prompt, kept by Settings as JSON. The status is one of
 * AppRaterHelper.STATUS_*, the time is in System.currentTimeMillis() terms.
 */
public class AppRate {

    private int appVersion;

    /**
     * Zero on a new object; which status that means depends on the AppRaterHelper constants.
     */
    private int status;

    private long lastStatusUpdatedTime;

    /**
     * Counters of app runs and post openings; nothing here limits or resets them.
     */
    private int appRunCount;

    private int postOpenCount;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastStatusUpdatedTime() {
        return lastStatusUpdatedTime;
    }

    public void setLastStatusUpdatedTime(long lastStatusUpdatedTime) {
        this.lastStatusUpdatedTime = lastStatusUpdatedTime;
    }

    public int getAppRunCount() {
        return appRunCount;
    }

    public void setAppRunCount(int appRunCount) {
        this.appRunCount = appRunCount;
    }

    public int getPostOpenCount() {
        return postOpenCount;
    }

    public void setPostOpenCount(int postOpenCount) {
        this.postOpenCount = postOpenCount;
    }
}
