/*
 * Supplies the script choices: the Latin and Cyrillic names, then a third, localized text row at
 * position 2 that cannot be selected and uses its own layout.
 */
package uz.muloqot.daryo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.BaseActivity;

public class LanguageSelectAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;

    public LanguageSelectAdapter(BaseActivity context) {
        super(context, 0, new String[]{
                context.getResources().getString(R.string.alphabet_latin),
                context.getResources().getString(R.string.alphabet_cyrill),
                context.getLocaleString(R.string.txt_1)
        });

        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 2;
    }

    /**
     * Inflates a new TextView on each call rather than reusing convertView, so each row's layout
     * always matches its position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflater.inflate(position != 2 ? R.layout.list_item : R.layout.list_item_2, parent, false);
        view.setText(getItem(position));
        return view;
    }
}
