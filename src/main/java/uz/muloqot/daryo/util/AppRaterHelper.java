/*
 * Decides whether to show the app rating prompt by running a small state machine over a persisted
 * AppRate record. The constructor loads the record from Settings, or creates and saves a fresh
 * one. Every later change goes to that same record and is saved at once with saveAppRater. Callers
 * report app runs and opened posts through the increment methods, and ask appRaterEnabled before
 * showing the prompt. They report the user's answer through setLiked, setEmailSent or
 * setEmailNotSent, which move the record to the state that appRaterEnabled checks next.
 */
package uz.muloqot.daryo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import uz.muloqot.daryo.model.AppRate;

/**
 * Helper class that decides when the app rating prompt is shown, based on app runs,
 * opened posts and the time passed since the last status change.
 */
public class AppRaterHelper {

    /**
     * Persisted status codes; appRaterEnabled treats any other stored value as disabled.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_SHOWED = 1;
    public static final int STATUS_LIKED = 2;
    public static final int STATUS_EMAIL_SENT = 3;
    public static final int STATUS_EMAIL_NOT_SENT = 4;

    /**
     * Durations are in milliseconds so they can be compared with differences of
     * System.currentTimeMillis(); for example 30 * 60 * 1000 gives 1,800,000 ms.
     */
    public final static long SESSION_TIMEOUT = 1 * 30 * 60 * 1000L; // 30 minutes
    public final static long SHOWING_PAUSE_TIMEOUT = 1 * 7 * 24 * 60 * 60 * 1000L; // week

    public final static long START_TIMEOUT = 3 * 24 * 60 * 60 * 1000L; // 3 days
    public final static int START_MIN_APP_RUN_COUNT = 3;
    public final static int START_MIN_POST_OPEN_COUNT = 10;

    public final static int PAUSE_MIN_APP_RUN_COUNT = 5;

    /**
     * Month-based waits are counted as 30-day blocks. The L suffix makes the last multiplication
     * long, which matters because 90 days is 7,776,000,000 ms, far beyond the int range.
     */
    public final static long RESTART_TIMEOUT_1 = 30 * 24 * 60 * 60 * 1000L; // 30 days
    public final static long RESTART_TIMEOUT_2 = 2 * 30 * 24 * 60 * 60 * 1000L; // 60 days
    public final static long RESTART_TIMEOUT_3 = 3 * 30 * 24 * 60 * 60 * 1000L; // 90 days

    private int currentAppVersion;
    private Settings settings;
    private AppRate appRate;

    /**
     * Reads the version code first so that a newly created record is stamped with it; the start
     * time of a new record is what the first three-day wait is measured from.
     */
    public AppRaterHelper(Context context, Settings settings) {
        this.settings = settings;

        currentAppVersion = getVersionCode(context);

        appRate = settings.getAppRater();
        if (appRate == null) {
            appRate = new AppRate();
            appRate.setAppVersion(currentAppVersion);
            appRate.setStatus(STATUS_START);
            appRate.setLastStatusUpdatedTime(System.currentTimeMillis());

            settings.saveAppRater(appRate);
        }
    }

    /**
     * Returns true when the prompt should be shown now, and may advance and save the record as a
     * side effect, so each call can change the answer of the next. Example: in STATUS_START, four
     * days after the last update with 3 runs and 10 opened posts, the record moves to
     * STATUS_SHOWED with its run count reset and true is returned. A second call twenty minutes
     * later falls in the session window and returns true again, while one a day later returns
     * false.
     */
    public boolean appRaterEnabled() {
        int status = appRate.getStatus();
        boolean useAppRater = true;
        if (status == STATUS_LIKED) {
            useAppRater = false; // already user liked this app, so not ask more
        } else {
            // Elapsed time since the last status change drives every branch below.
            long lastStatusUpdatedTimeFromNow = System.currentTimeMillis() - appRate.getLastStatusUpdatedTime();
            if (status == STATUS_START) {
                if (lastStatusUpdatedTimeFromNow > START_TIMEOUT
                        && appRate.getAppRunCount() >= START_MIN_APP_RUN_COUNT
                        && appRate.getPostOpenCount() >= START_MIN_POST_OPEN_COUNT) {
                    appRate.setStatus(STATUS_SHOWED);
                    appRate.setAppRunCount(0);
                    appRate.setLastStatusUpdatedTime(System.currentTimeMillis());

                    settings.saveAppRater(appRate);
                } else {
                    useAppRater = false;
                }
            } else if (status == STATUS_SHOWED) {
                if (lastStatusUpdatedTimeFromNow < SESSION_TIMEOUT) {
                    // still the same session, so the prompt is shown again
                } else if (lastStatusUpdatedTimeFromNow > SHOWING_PAUSE_TIMEOUT
                        && appRate.getAppRunCount() >= PAUSE_MIN_APP_RUN_COUNT) {
                    // After more than a week and at least 5 runs since the last reset, the clock
                    // and run counter restart, which opens a new 30-minute showing window.
                    appRate.setLastStatusUpdatedTime(System.currentTimeMillis());
                    appRate.setAppRunCount(0);
                    settings.saveAppRater(appRate);
                } else {
                    useAppRater = false;
                }
            } else if (status == STATUS_EMAIL_SENT) {
                // Restarts the cycle after 30 days if the installed version code is higher than
                // the stored one, or after 90 days regardless of version. Example: a user who sent
                // an email 40 days ago and has since updated goes back to STATUS_START; without an
                // update they wait until more than 90 days have passed.
                if ((currentAppVersion > appRate.getAppVersion()
                        && lastStatusUpdatedTimeFromNow > RESTART_TIMEOUT_1)
                        || lastStatusUpdatedTimeFromNow > RESTART_TIMEOUT_3) {
                    appRate.setStatus(STATUS_START);
                    appRate.setAppRunCount(0);
                    appRate.setPostOpenCount(0);
                    appRate.setLastStatusUpdatedTime(System.currentTimeMillis());
                    // Storing the current version means the next 30-day restart needs yet another
                    // higher version.
                    appRate.setAppVersion(currentAppVersion);
                    settings.saveAppRater(appRate);
                    // counting starts over, so the prompt is not shown now
                    useAppRater = false;
                } else {
                    useAppRater = false;
                }
            } else if (status == STATUS_EMAIL_NOT_SENT) {
                // Declining to email returns to STATUS_SHOWED after 60 days, so this call returns
                // true and later calls follow the session and weekly rules.
                if (lastStatusUpdatedTimeFromNow > RESTART_TIMEOUT_2) {
                    appRate.setStatus(STATUS_SHOWED);
                    appRate.setAppRunCount(0);
                    appRate.setLastStatusUpdatedTime(System.currentTimeMillis());

                    settings.saveAppRater(appRate);
                } else {
                    useAppRater = false;
                }
            } else {
                useAppRater = false;
            }
        }

        return useAppRater;
    }

    /**
     * Counts runs only up to the threshold of the current status (3 in STATUS_START, 5 in
     * STATUS_SHOWED), so the counter stops there and no save happens once it is reached; other
     * statuses are not counted.
     */
    public void incrementAppRunCount() {
        if ((appRate.getStatus() == STATUS_START && appRate.getAppRunCount() < START_MIN_APP_RUN_COUNT)
                || (appRate.getStatus() == STATUS_SHOWED && appRate.getAppRunCount() < PAUSE_MIN_APP_RUN_COUNT)) {
            appRate.setAppRunCount(appRate.getAppRunCount() + 1);
            settings.saveAppRater(appRate);
        }
    }

    /**
     * Counts opened posts only in STATUS_START and stops at 10, the value the start rule needs.
     */
    public void incrementPostOpenCount() {
        if (appRate.getStatus() == STATUS_START && appRate.getPostOpenCount() < START_MIN_POST_OPEN_COUNT) {
            appRate.setPostOpenCount(appRate.getPostOpenCount() + 1);
            settings.saveAppRater(appRate);
        }
    }

    /**
     * Leaves the timestamp alone, since the liked status turns the prompt off whatever the elapsed
     * time.
     */
    public void setLiked() {
        appRate.setStatus(STATUS_LIKED);

        settings.saveAppRater(appRate);
    }

    /**
     * Both answer setters stamp the current time because the restart waits in appRaterEnabled are
     * measured from it.
     */
    public void setEmailSent() {
        appRate.setStatus(STATUS_EMAIL_SENT);
        appRate.setLastStatusUpdatedTime(System.currentTimeMillis());

        settings.saveAppRater(appRate);
    }

    public void setEmailNotSent() {
        appRate.setStatus(STATUS_EMAIL_NOT_SENT);
        appRate.setLastStatusUpdatedTime(System.currentTimeMillis());

        settings.saveAppRater(appRate);
    }


    /**
     * Returns the versionCode of this app's own package, or 0 if the lookup throws
     * NameNotFoundException.
     */
    private int getVersionCode(Context context) {
        int version;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }

        return version;
    }

    public interface AppRateListener {
        void emailUs();

        void rateThisApp();
    }
}
