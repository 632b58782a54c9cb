package uz.muloqot.daryo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells its listener when the user pulls past the end of the list, so the screen
 * can load the next page.
 */
public class DaryoListView extends ListView {

    public interface OnOverScrollListener {
        void onOverScroll();
    }

    private OnOverScrollListener onOverScrollListener;

    public DaryoListView(Context context) {
        super(context);
    }

    public DaryoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaryoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        onOverScrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A positive deltaY is a pull past the bottom; a pull past the top is not reported.
        if (deltaY > 0 && onOverScrollListener != null) {
            onOverScrollListener.onOverScroll();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
