/*
 * Shows each category with an on/off switch and reports toggles to a listener by row position. A
 * row tap flips the switch, the switch's change listener calls onItemSelected, and that passes the
 * position to the click listener. The stored Boolean in the list is only read here and never
 * updated, so the listener must record the new state. Names come from the Latin or Cyrillic title,
 * chosen by the application-wide isLatin flag.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.util.ItemClickListener;
import uz.muloqot.daryo.util.ItemSelectedListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> implements ItemSelectedListener {

    public final ObservableArrayList<Pair<Category, Boolean>> list;
    public ItemClickListener clickListener;

    public CategoryAdapter(ObservableArrayList<Pair<Category, Boolean>> list, ItemClickListener clickListener) {
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.control_category_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(DaryoApplication.isLatin) {
            holder.name.setText(list.get(position).first.getTitle());
        } else {
            holder.name.setText(list.get(position).first.getCyrillic().getTitle());
        }
        // Pair.second is unboxed here, so it must be non-null.
        // The previous binding's listener goes first, so that this state change reports nothing.
        holder.switcher.setOnCheckedChangeListener(null);
        holder.switcher.setChecked(list.get(position).second);
        holder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is the one captured when this row was last bound. The new checked
                // state is not passed, so the listener receives only the index.
                onItemSelected(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onItemSelected(int position, String url) {
        clickListener.onClick(position);
    }

    /**
     * Static, so it reaches the adapter only through the listener passed in.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ItemSelectedListener itemSelectedListener;
        TextView name;
        Switch switcher;
        LinearLayout container;

        public ViewHolder(View itemView, ItemSelectedListener itemSelectedListener) {
            super(itemView);
            this.itemSelectedListener = itemSelectedListener;
            container = (LinearLayout) itemView.findViewById(R.id.container);
            name = (TextView) itemView.findViewById(R.id.categoryName);
            switcher = (Switch) itemView.findViewById(R.id.switcher);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggling the switch fires the checked-change listener set in onBindViewHolder, so a
            // tap anywhere on the row reports the same way as a direct switch flip.
            switcher.setChecked(!switcher.isChecked());
        }
    }

}
