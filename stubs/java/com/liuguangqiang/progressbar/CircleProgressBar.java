// Stand-in for the CircleProgressBar view (com.liuguangqiang.progressbar): a plain view that
// draws a grey ring and, over it, a blue arc for the progress in percent.
package com.liuguangqiang.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** @param progress percent done, kept within 0..100 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        float left = inset;
        float top = inset;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(left, top, right, bottom, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(left, top, right, bottom, -90, 360f * progress / MAX, false, paint);
    }
}
