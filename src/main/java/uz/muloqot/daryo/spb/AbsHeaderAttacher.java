/*
 * HeaderAttacher subclass that changes how the header is added to the activity. On Android 4.0 and
 * later it passes the view straight to the base method. On older versions it first wraps the view
 * in a new FrameLayout and passes that wrapper up instead.
 */
package uz.muloqot.daryo.spb;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class AbsHeaderAttacher extends HeaderAttacher {


    private FrameLayout mHeaderViewWrapper;

    public AbsHeaderAttacher(Activity activity) {
        super(activity);
    }

    @Override
    protected void addHeaderViewToActivity(View headerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.addHeaderViewToActivity(headerView);
        } else {
            mHeaderViewWrapper = new FrameLayout(getAttachedActivity());
            mHeaderViewWrapper.addView(headerView);
            super.addHeaderViewToActivity(mHeaderViewWrapper);
        }
    }

}
