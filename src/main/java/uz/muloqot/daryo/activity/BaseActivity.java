/*
 * Shared base for the app's screens. On create it injects its own DaryoApi and Settings through
 * the application, registers on the application's activity stack, and reports a screen view when
 * analytics is enabled. setContentView binds views, applies localized text to the views a subclass
 * lists in getLocaleDataTargets when the script isn't Latin, and sets the toolbar title. Lifecycle
 * callbacks keep isActive current and forward resume and pause to the metrics counter unless
 * external traffic is disabled. The activity leaves the stack once, either in finish or else in
 * onDestroy.
 */
package uz.muloqot.daryo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gartavan.util.Preferences;
import com.yandex.metrica.Counter;

import javax.inject.Inject;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.CachedPosts;
import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.util.Settings;

public class BaseActivity extends AppCompatActivity {
    /**
     * This can be null because layouts without a toolbar are allowed; setContentView checks it
     * before use.
     */
    @Bind(R.id.toolbar) @Nullable Toolbar toolbar;
    @Inject DaryoApi daryoApi;
    @Inject Settings settings;

    public static final int RESULT_LANGUAGE_CHANGED = 3;
    boolean isActive = true;
    private NewsManager newsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything reads settings or daryoApi, including the analytics
        // check just below.
        getDaryoApplication().inject(this);
        getDaryoApplication().addToStack(this);

        if (settings.isGoogleAnalyticsEnabled()) {
            String screenName = getGAScreenName();
            AnalyticsHelper.getInstance(this).sendScreen(screenName);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Binding here, right after inflation, gives every subclass bound views before
        // initLocaleData looks them up. initLocaleData reads settings, so setContentView must be
        // called after onCreate has injected it.
        ButterKnife.bind(this);
        initLocaleData();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title resource from getActionBarTitle goes through getLocaleString, so it
            // follows the application's script choice.
            getSupportActionBar().setTitle(getLocaleString(getActionBarTitle()));
        }
    }

    protected void setHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the platform home id and the app's own home id close the screen, and the superclass
        // result is still returned afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

        if (!settings.isExternalTrafficDisabled()) {
            try {
                // The empty catch stops an exception from the metrics counter from breaking the
                // resume; the same holds for pause below.
                Counter.sharedInstance().onResumeActivity(this);
            } catch (Exception e) { }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;

        if (!settings.isExternalTrafficDisabled()) {
            try {
                Counter.sharedInstance().onPauseActivity(this);
            } catch (Exception e) { }
        }
    }

    /**
     * The offline state is shared by all screens; it is kept by the application.
     */
    protected boolean isOffline() {
        return getDaryoApplication().isOffline();
    }

    protected void setOffline(boolean isOffline) {
        getDaryoApplication().setOffline(isOffline);
    }

    /**
     * Called with a failed request's error; subclasses show it.
     */
    protected void processError(Exception e) {
    }

    /**
     * Called with the path of an image picked for this screen; subclasses use it.
     */
    protected void onImageReady(String filePath) {
    }

    protected void showProgress() {
        // The view is looked up on each call and not cached, so in a layout without a progressBar
        // view this does nothing.
        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected NewsManager getNewsManager() {
        if (newsManager == null) {
            // The instance is created on first call and reused afterwards; it receives the static
            // DaryoApplication.isLatin value as it was at that first call.
            newsManager = new NewsManager(this, DaryoApplication.isLatin);
        }
        return newsManager;
    }

    public Preferences getPreferences() {
        // A new Preferences wrapper is built on each call.
        return new Preferences(this);
    }

    public Preferences getPreferences(String name) {
        return new Preferences(this, name);
    }

    /**
     * The offline copy of posts and pages for the current script; empty when none is saved.
     */
    public CachedPosts getCachedPosts() {
        return getDaryoApplication().getCachedPosts();
    }

    @Override
    public void finish() {
        // The activity leaves the application stack here in finish(); one destroyed without
        // finish(), as on rotation, leaves it in onDestroy.
        getDaryoApplication().removeFromStack(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // isFinishing is true after finish(), which has already removed the activity, so this
        // branch covers only destruction without finish.
        if (!isFinishing()) {
            getDaryoApplication().removeFromStack(this);
        }
    }

    protected  boolean isActive() {
        return isActive;
    }

    protected int getActionBarTitle() {
        return R.string.daryo;
    }

    protected boolean isLatin() {
        // This reads settings on each call, so it follows the stored choice; settings is null
        // until onCreate has injected it.
        return settings.isLatin();
    }

    protected void initLocaleData() {
        if (!isLatin()) {
            // Each pair is {view id, string resource id}; for example, {R.id.refreshButton,
            // R.string.refresh} sets that view's text to the localized refresh string. Views that
            // are missing or aren't TextViews are skipped.
            for (int[] pair : getLocaleDataTargets()) {
                View v = findViewById(pair[0]);
                if (v != null && v instanceof TextView) {
                    ((TextView)v).setText(getLocaleString(pair[1]));
                }
            }
        }
    }

    protected int[][] getLocaleDataTargets() {
        // There are no targets by default, so initLocaleData changes nothing unless a subclass
        // overrides this.
        return new int[][]{};
    }

    public String getLocaleString(@StringRes int id) {
        return getDaryoApplication().getLocaleString(id);
    }

    public DaryoApplication getDaryoApplication() {
        // Throws ClassCastException if the running application isn't a DaryoApplication.
        return (DaryoApplication) getApplication();
    }

    protected String getGAScreenName() {
        // Defaults to the fully qualified class name, for example
        // uz.muloqot.daryo.activity.IntroActivity, which is sent as the analytics screen name.
        return this.getClass().getName();
    }

}
