/*
 * Renders the side menu from one list of Category items, choosing a row kind for each item from
 * its flags and a layout for each kind. Only category, settings and promo rows can be tapped.
 * Promo rows also take a text color from their PromoCategory data.
 */
package uz.muloqot.daryo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.PromoCategory;

public class LeftMenuAdapter extends ArrayAdapter<Category> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_PROMO = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_SETTINGS = 3;
    private static final int TYPE_COPYRIGHT = 4;
    private static final int TYPE_DIVIDER = 5;

    private LayoutInflater inflater;

    public LeftMenuAdapter(Context context, List<Category> objects) {
        super(context, -1, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CATEGORY || getItemViewType(position) == TYPE_SETTINGS || getItemViewType(position) == TYPE_PROMO;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every TYPE_ value, 0 through 5, since the list keeps a separate recycle pool
        // for each type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        Category cat = getItem(position);

        // Flags are checked in a fixed order, so an item that is both a header and a settings
        // entry becomes TYPE_HEADER.
        return cat.isPromo() ? TYPE_PROMO :
                (cat.isCopyright() ? TYPE_COPYRIGHT :
                        (cat.isHeader() ? TYPE_HEADER :
                                (cat.isSettings() ? TYPE_SETTINGS :
                                        (cat.isDivider() ? TYPE_DIVIDER : TYPE_CATEGORY))));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Recycled views come only from rows of the same type, so a promo row's custom text color
        // never reaches a plain category row, even though both use left_menu_item.
        if (convertView == null) {
            int layoutId = R.layout.left_menu_item;
            switch (type) {
                case TYPE_CATEGORY:
                case TYPE_PROMO:
                    layoutId = R.layout.left_menu_item;
                    break;
                case TYPE_COPYRIGHT:
                    layoutId = R.layout.left_menu_copyright;
                    break;
                case TYPE_HEADER:
                    layoutId = R.layout.left_menu_header;
                    break;
                case TYPE_DIVIDER:
                    layoutId = R.layout.left_menu_divider;
                    break;
                case TYPE_SETTINGS:
                    layoutId = R.layout.settings_menu_item;
                    break;
            }
            convertView = inflater.inflate(layoutId, parent, false);
        }

        if (type != TYPE_DIVIDER) {
            // Every layout except the divider's must have a TextView as its root, since the row
            // view is cast directly.
            Category menuItem = getItem(position);
            ((TextView) convertView).setText(menuItem.getTitle());
            if (type == TYPE_PROMO) {
                // An unreadable color string is ignored, and the row keeps whatever text color it
                // already had.
                try {
                    ((TextView) convertView).setTextColor(Color.parseColor(((PromoCategory) menuItem).getTextColor()));
                } catch (Exception e) {
                }
            }
        }

        return convertView;
    }
}
