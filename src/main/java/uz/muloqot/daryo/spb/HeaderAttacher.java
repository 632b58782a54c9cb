package uz.muloqot.daryo.spb;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import uk.co.senab.actionbarpulltorefresh.library.EnvironmentDelegate;

import uz.muloqot.daryo.R;

/**
 * Shows a progress bar in its own panel window over the activity, placed at the top of the visible
 * display frame. The window is added once; showHeader and hideHeader only toggle visibility.
 */
public class HeaderAttacher {

    private final Rect mRect = new Rect();

    /**
     * Only used on pre-4.0 devices. View to wrap the Header in.
     */
    private FrameLayout mHeaderViewWrapper;
    private ViewGroup mContentLayout;
    private View mHeaderView;

    private Activity mActivity;
    private EnvironmentDelegate mEnvironmentDelegate;
    private SmoothProgressBar mHeaderProgressBar;

    public HeaderAttacher(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }
        mActivity = activity;
        mEnvironmentDelegate = createDefaultEnvironmentDelegate();

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflating against decorView without attaching gives the root its XML LayoutParams, whose
        // width and height addHeaderViewToActivity reads later.
        mHeaderView = LayoutInflater.from(mEnvironmentDelegate.getContextForInflater(mActivity))
                .inflate(R.layout.progress_bar_header, decorView, false);
        if (mHeaderView == null) {
            throw new IllegalArgumentException("Must supply valid layout id for header.");
        }
        mHeaderProgressBar = (SmoothProgressBar) mHeaderView.findViewById(R.id.progress_bar);
        applyProgressBarSettings();

        // Starts hidden even after the window is added; only showHeader makes it visible.
        mHeaderView.setVisibility(View.INVISIBLE);

        // Post so we're attached to the window before adding the Header view
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Check to see if the decorView has a token yet. If it does add the header view,
                // otherwise re-post ourselves
                if (decorView.getWindowToken() != null) {
                    addHeaderViewCompat(mHeaderView);
                } else {
                    decorView.post(this);
                }
            }
        });
    }

    protected void addHeaderViewCompat(View headerView) {
        /**
         * On 4.0+ devices we just add the view directly
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            addHeaderViewToActivity(headerView);
        }

        else {
            /**
             * On pre-4.0 devices we add the view wrapped in a FrameLayout.
             */
            mHeaderViewWrapper = new FrameLayout(getAttachedActivity());
            mHeaderViewWrapper.addView(headerView);
            addHeaderViewToActivity(mHeaderViewWrapper);
        }
    }

    /**
     * Override to customize how the header view is added to the Activity.
     */
    protected void addHeaderViewToActivity(View headerView) {
        // mRect.top is the top of the visible frame, below the status bar. For example, a 24dp
        // status bar at density 3 gives top = 72, so the panel sits at y = 72.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);

        mContentLayout = (ViewGroup) headerView.findViewById(R.id.progress_bar_anchor);
        if (mContentLayout != null) {
            // The anchor takes the action bar height so the bar lines up with the action bar's
            // lower edge; onConfigurationChanged redoes this.
            mContentLayout.getLayoutParams().height = getActionBarSize();
            mContentLayout.requestLayout();
        }

        /**
         * Now we construct a LayoutParams for the Header view so that we can add it to the
         * window.
         *
         * Set the width and height from the current LayoutParams, if set
         */
        int hvWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int hvHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        final ViewGroup.LayoutParams requestedLp = headerView.getLayoutParams();

        // Sizes from the inflated XML root replace the MATCH_PARENT/WRAP_CONTENT defaults.
        if (requestedLp != null) {
            hvWidth = requestedLp.width;
            hvHeight = requestedLp.height;
        }

        // Now create LayoutParams and add view
        final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(hvWidth, hvHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Not touchable or focusable, so touches and keys reach the activity below. With TOP
        // gravity, y is measured from the top of the screen.
        wlp.x = 0;
        wlp.y = mRect.top;
        wlp.gravity = Gravity.TOP;

        // Finally add view to the Window
        try {
            // The params are also stored as the tag, so updateHeaderViewPosition can find them
            // when getLayoutParams is not a WindowManager.LayoutParams.
            headerView.setTag(wlp);
            mActivity.getWindowManager().addView(headerView, wlp);
        } catch (Throwable ignored) {}
    }

    /**
     * Factory method for creating the default {@link EnvironmentDelegate} instance.
     * <p/>
     * This is protected so that other classes extending HeaderAttacher can use it as a fallback.
     *
     * @return new instance of {@link EnvironmentDelegate}
     */
    protected EnvironmentDelegate createDefaultEnvironmentDelegate() {
        return new EnvironmentDelegate() {
            @Override
            public Context getContextForInflater(Activity activity) {

                Context context = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ActionBar ab = activity.getActionBar();
                    if (ab != null) {
                        // If we have an ActionBar, use it's themed Context to inflate the View.
                        context = ab.getThemedContext();
                    }
                }

                if (context == null) {
                    // If ActionBar context is not available, use the Activity
                    context = activity;
                }
                return context;
            }
        };
    }

    private void applyProgressBarSettings() {
        if (mHeaderProgressBar != null) {
            final int strokeWidth = mHeaderProgressBar.getResources()
                    .getDimensionPixelSize(R.dimen.ptr_progress_bar_stroke_width);
            final int progressColor = mActivity.getResources().getColor(R.color.pull_to_refresh_progress);
            mHeaderProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable
                    .Builder(mHeaderProgressBar.getContext())
                    .color(progressColor).strokeWidth(strokeWidth).build());
            // Indeterminate mode keeps the drawable animating for as long as the header is
            // visible.
            mHeaderProgressBar.setIndeterminate(true);
        }
    }

    protected final Activity getAttachedActivity() {
        return mActivity;
    }

    public void showHeader() {
        // The visible frame can move after the window is added, for example on rotation, so the
        // position is refreshed before every show.
        updateHeaderViewPositionCompat();
        mHeaderView.setVisibility(View.VISIBLE);
    }
    /**
     * The window stays attached; only visibility changes.
     */
    public void hideHeader() {
        mHeaderView.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves Header view to correct position.
     */
    protected void updateHeaderViewPositionCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            updateHeaderViewPosition(mHeaderView);
        } else {
            updateHeaderViewPosition(mHeaderViewWrapper);
        }
    }

    /**
     * Updates the Header view position. This should only be called when the Header view has been
     * added to the screen, and has had its LayoutParams set.
     *
     * @param headerView - Header view
     */
    protected void updateHeaderViewPosition(View headerView) {
        // Null on pre-4.0 devices until the wrapper is added. Before the window exists, neither
        // the layout params nor the tag are WindowManager.LayoutParams, so nothing is updated.
        if (headerView != null) {
            // Reset the Header view Y-position
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
            WindowManager.LayoutParams wlp = null;
            if (headerView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                wlp = (WindowManager.LayoutParams) headerView.getLayoutParams();
            } else if (headerView.getTag() instanceof WindowManager.LayoutParams) {
                wlp = (WindowManager.LayoutParams) headerView.getTag();
            }
            if (wlp != null) {
                // updateViewLayout runs only when y actually changes, avoiding a window relayout
                // on every show.
                if (wlp.y != mRect.top) {
                    wlp.y = mRect.top;
                    mActivity.getWindowManager().updateViewLayout(headerView, wlp);
                }
            }
        }
    }

    /**
     * Helper method to obtain the action bar size.
     *
     * @return the action bar size, in pixels
     */
    protected int getActionBarSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int[] attrs = {android.R.attr.actionBarSize};
            final TypedArray values = mActivity.getTheme().obtainStyledAttributes(attrs);
            try {
                // Gives 0 if the theme defines no actionBarSize. recycle in finally returns the
                // array even on an exception.
                return values.getDimensionPixelSize(0, 0);
            } finally {
                values.recycle();
            }
        } else {
            // Before 4.0, use own style's attribute
            final TypedArray values = mActivity.obtainStyledAttributes(R.styleable.AppCompatTheme);
            try {
                // Reads index 0 of the styleable; gives 0 if it is unset.
                return values.getDimensionPixelSize(0, 0);
            } finally {
                values.recycle();
            }
        }
    }

    /**
     * The activity must forward this call. Action bar height can differ by orientation, so the
     * anchor is resized here. The window's y is updated only on the next showHeader.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mContentLayout != null) {
            mContentLayout.getLayoutParams().height = getActionBarSize();
            mContentLayout.requestLayout();
        }
    }

}
