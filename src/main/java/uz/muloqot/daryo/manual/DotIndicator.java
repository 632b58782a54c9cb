/*
 * Sizes itself from the page count of the pager's adapter and draws evenly spaced dots centred in
 * its width. The listener added in setViewPager stores the selected page and redraws. Until a
 * pager with an adapter is set, the count is zero, so the width is only the padding and nothing is
 * drawn. Each dot takes a cell four radii wide, and the selected dot uses 1.4 times the radius.
 */
package uz.muloqot.daryo.manual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is drawn larger and in
 * the selected colour.
 */
public class DotIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, for example 8 px on a density of 2.
        radius = 4 * getResources().getDisplayMetrics().density;
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setColor(Color.GRAY);
    }

    /**
     * Colours are strings such as "#ffffff". The dots follow the pager's page from now on.
     */
    public void setViewPager(ViewPager pager, String selectedColor, String unselectedColor) {
        viewPager = pager;
        selectedPaint.setColor(Color.parseColor(selectedColor));
        unselectedPaint.setColor(Color.parseColor(unselectedColor));
        // Unselected dots are also drawn half transparent, so near colours stay apart.
        unselectedPaint.setAlpha(128);
        // Read now so that the right dot is larger before any page change.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // The width depends on the page count, so a new pager needs a new measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 pages at radius 8 give a width of 160 px plus padding; the height of 24 px
        // fits the selected dot's 22.4 px diameter.
        int width = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = radius * 4;
        // Starts at the centre of the first cell so the row sits in the middle; for example, width
        // 200, 5 dots and step 32 give left = (200 - 160) / 2 + 16 = 36.
        float left = (getWidth() - count * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == current) {
                canvas.drawCircle(left + i * step, y, radius * 1.4f, selectedPaint);
            } else {
                canvas.drawCircle(left + i * step, y, radius, unselectedPaint);
            }
        }
    }
}
