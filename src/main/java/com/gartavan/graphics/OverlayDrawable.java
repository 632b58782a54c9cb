/*
 * Wraps one drawable resource in a single-layer LayerDrawable and tints it with the default color
 * of the overlayColor attribute, which is resolved from a theme attribute through StyleUtils. The
 * tint uses SRC_ATOP, so the color lands only on the drawable's non-transparent pixels.
 */
package com.gartavan.graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.gartavan.lib.R;
import com.gartavan.util.StyleUtils;

public class OverlayDrawable extends LayerDrawable {
	private ColorStateList colorOverlay;
	private Context context;
	public OverlayDrawable(int drawable, int styleAttr, Context context) {
		super(new Drawable[] {context.getResources().getDrawable(drawable)});
	
		this.context = context;
		
		TypedArray styledAttrs = StyleUtils.
				obtainStyledAttrsFromThemeAttr(context, styleAttr, 
						R.styleable.Photon);
		if (styledAttrs != null) {
			colorOverlay = styledAttrs.getColorStateList(R.styleable.Photon_overlayColor);
			// Recycled right after reading, since only the extracted color state list is kept.
			styledAttrs.recycle();
		}
		
		if (colorOverlay != null) {
			int color = colorOverlay.getDefaultColor();
			setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}
	/**
	 * Always reports stateful, so state changes are passed down to this drawable.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
}
