/*
 * Scrolls a horizontally repeated tile while running. A Runnable scheduled every 40 ms advances an
 * offset by 2 times speed, wraps it at one tile width and requests a redraw. draw fills the bounds
 * with tiles placed relative to that offset. scheduleSelf sets the running flag and stop clears
 * it, so start only schedules when idle.
 */
package com.gartavan.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class TileAnimateDrawable extends Drawable implements Animatable {
    private Drawable mTile;
    private float mSpeed;
    private static final long FRAME_DURATION = 40;
    private static final float OFFSET_PER_FRAME = 2.0f;
    /**
     * Tile's intrinsic width, read once at construction; the offset wraps back by this amount.
     */
    private float mMaxOffset;
    private int mCurrentOffset;
    private boolean mNewTurn;
    private Rect mBounds;

    /**
     * Creates a drawable that repeats the given tile horizontally and
     * scrolls it while running.
     *
     * @param drawable The tile to repeat
     * @param speed Multiplier for the offset added on each frame
     */
    public TileAnimateDrawable(Drawable drawable, float speed) {
        mTile = drawable;
        mSpeed = speed;
    		mMaxOffset = mTile.getIntrinsicWidth();
    }
    
    @Override
    public void draw(Canvas canvas) {
    		mBounds = getBounds();
    		canvas.clipRect(mBounds);

        final int boundsWidth = mBounds.width();
        final int tileWidth = mTile.getIntrinsicWidth();
        final int tileHeight = mTile.getIntrinsicHeight();

        if (mTile != null && tileWidth > 0) {
            // Bounds width over tile width plus two covers the leftover fraction and the tile
            // shifted left; e.g. bounds 100 and tile 30 give 5 tiles spanning offset-30 to
            // offset+120.
            final int tiles = boundsWidth / tileWidth + 2;
          	
            for (int i = 0; i < tiles; i++) {
            	
                final int left = mCurrentOffset + (i-1) * tileWidth;
                final int right = left + tileWidth;

                // Tiles are placed from y 0 at their intrinsic height, not at the bounds' top or
                // height.
                mTile.setBounds(left, 0, right, tileHeight);
                mTile.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Ignore
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public void start() {
        if (!isRunning()) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
        }
    }

    public void stop() {
        if (isRunning()) {
            mRunning = false;
            unscheduleSelf(mUpdater);
        }
    }
    
    /**
     * Sets the flag on every schedule, including the updater's own reschedule, so isRunning stays
     * true until stop.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    private boolean mRunning = false;
    public boolean isRunning() {
        return mRunning;
    }
    

    private final Runnable mUpdater = new Runnable() {
        public void run() {
        		// The int cast drops the fraction each frame; e.g. offset 29, speed 1 and tile 30
        		// give 31, which wraps to 1 below.
        		mCurrentOffset = (int) (mCurrentOffset + OFFSET_PER_FRAME * mSpeed);

			if (mCurrentOffset >= mMaxOffset) {
				mNewTurn = true;
				mCurrentOffset -= mMaxOffset;
			}
			
			
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
        }
    };

    
    @Override
    public int getIntrinsicHeight() {
        return mTile != null ? mTile.getIntrinsicHeight() : super.getIntrinsicHeight();
    }
}
