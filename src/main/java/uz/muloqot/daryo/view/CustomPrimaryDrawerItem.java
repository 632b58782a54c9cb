/*
 * The colour is applied in bindView after the base item has bound its view, and only when a colour
 * resource was set with withBackgroundRes.
 */
package uz.muloqot.daryo.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;

import java.util.List;

/**
 * Primary drawer item with its own background colour. It has the primary item's type and
 * layout; the colour lies under the item's selection background.
 */
public class CustomPrimaryDrawerItem extends AbstractBadgeableDrawerItem<CustomPrimaryDrawerItem> {

    @ColorRes
    private int backgroundRes;

    public CustomPrimaryDrawerItem withBackgroundRes(@ColorRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        // Zero means no colour was set, so the base background stays untouched.
        if (backgroundRes != 0) {
            View view = viewHolder.itemView;
            Drawable color = new ColorDrawable(ContextCompat.getColor(view.getContext(), backgroundRes));
            Drawable selection = view.getBackground();
            // LayerDrawable paints its layers in order, so the colour goes first and the existing
            // background lies on top of it; with no existing background, the colour alone is used.
            view.setBackgroundDrawable(selection == null ? color : new LayerDrawable(new Drawable[]{color, selection}));
        }
    }
}
