/*
 * Binds a flat list of events, one row per event with no headers, and chooses each row's label,
 * place line and time line by the event's numeric type. Row clicks pass from the holder to this
 * adapter and on to the listener supplied at construction, carrying the row's adapter position.
 * Label text is picked using the application-wide isLatin flag.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.Event;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.util.ItemClickListener;
import uz.muloqot.daryo.util.LocaleTexts;

public class AnotherAfishaAdapter extends RecyclerView.Adapter<AnotherAfishaAdapter.ViewHolder> implements ItemClickListener {

    private ItemClickListener onClickListener;
    private final ObservableArrayList<Event> events;
    /**
     * Supplies the labels for the type cases, each looked up with DaryoApplication.isLatin.
     */
    LocaleTexts localeTexts = new LocaleTexts();

    public AnotherAfishaAdapter(ObservableArrayList<Event> events,
                                ItemClickListener onClickListener) {
        this.events = events;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.afisha_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The title serves as a fallback label: types 1, 2 and 3 overwrite it, and any other type
        // keeps it.
        holder.category.setText(events.get(position).title);
        switch (events.get(position).type) {
            case 1:
                holder.category.setText(localeTexts.getText(R.string.kino, DaryoApplication.isLatin));
                // Type 1 clears the place icon, hides the time line and shows the genres with " |"
                // appended, so "Drama" becomes "Drama |".
                holder.place.setCompoundDrawables(null, null, null, null);
                String genres = events.get(position).genres + " |";
                holder.time.setVisibility(View.GONE);
                holder.place.setText(genres);
                break;
            case 2:
                holder.category.setText(localeTexts.getText(R.string.koncert, DaryoApplication.isLatin));
                // A holder that showed a movie gets its place icon back. Place text comes from the
                // first lat entry, and is empty when there is none.
                holder.place.setCompoundDrawablesWithIntrinsicBounds(R.drawable.later_place, 0, 0, 0);
                if (!events.get(position).lat.isEmpty())
                    holder.place.setText(events.get(position).lat.get(0).title);
                else
                    holder.place.setText("");
                holder.time.setVisibility(View.GONE);
                break;
            case 3:
                holder.category.setText(localeTexts.getText(R.string.teatr, DaryoApplication.isLatin));
                holder.place.setCompoundDrawablesWithIntrinsicBounds(R.drawable.later_place, 0, 0, 0);
                if (!events.get(position).lat.isEmpty())
                    holder.place.setText(events.get(position).lat.get(0).title);
                else
                    holder.place.setText("");
                holder.time.setVisibility(View.VISIBLE);
                // The time is set only when the first date has a first location with at least one
                // time; otherwise the text from an earlier binding stays.
                if(!events.get(position).dates.isEmpty()
                        && !events.get(position).dates.get(0).locations.isEmpty()
                        && !events.get(position).dates.get(0).locations.get(0).times.isEmpty())
                holder.time.setText(events.get(position).dates.get(0).locations.get(0).times.get(0));
                break;
        }
        holder.title.setText(events.get(position).title);
        // Glide loads the photo scaled to fit inside the ImageView while keeping its aspect ratio.
        Glide.with(holder.photo.getContext())
                .load(events.get(position).photo)
                .fitCenter()
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onClick(int position) {
        // Relays a row position from a holder to the outer listener.
        onClickListener.onClick(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener itemClickListener;
        TextView category;
        TextView title;
        TextView place;
        TextView time;
        ImageView photo;

        public ViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            category = (TextView) itemView.findViewById(R.id.category);
            title = (TextView) itemView.findViewById(R.id.title);
            place = (TextView) itemView.findViewById(R.id.place);
            time = (TextView) itemView.findViewById(R.id.time);
            photo = (ImageView) itemView.findViewById(R.id.photo);

            // The whole row is clickable, and no child view gets its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no current
            // adapter position, and that value is passed on unchanged.
            itemClickListener.onClick(getAdapterPosition());
        }
    }
}
