/*
 * Builds a scrolling events list with two fixed header rows ahead of the events. Row 0 is a bar of
 * six day buttons, row 1 is a spinner of event types, and each later row shows one event from the
 * observable list. A day-button click goes from the button to its holder, then to this adapter,
 * then to the listener given at construction, and after that the holder recolors the buttons. The
 * highlighted button is tracked in one adapter-wide field that every holder reads and writes, so
 * the highlight state outlives any single bound header row.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.Event;

public class AfishaAdapter extends RecyclerView.Adapter<AfishaAdapter.ViewHolder> implements View.OnClickListener {
    
    /**
     * Id of the highlighted day button, shared by all holders. It starts at the first button, so
     * an initial click on that button recolors nothing.
     */
    private int lastSelection = R.id.first;
    private final ObservableArrayList<Event> events;
    private final View.OnClickListener onClickListener;
    private final AdapterView.OnItemSelectedListener onItemSelectedListener;
    private final String[] eventTypes;
    
    public AfishaAdapter(ObservableArrayList<Event> events,
                         View.OnClickListener onClickListener, AdapterView.OnItemSelectedListener onItemSelectedListener, String[] eventTypes) {
        this.onClickListener = onClickListener;
        this.events = events;
        this.onItemSelectedListener = onItemSelectedListener;
        this.eventTypes = eventTypes;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        // View type 0 inflates the day header, 1 the type chooser, and anything else an event row.
        // Every holder gets this adapter as its click listener.
        return viewType == 0 ?
                new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_chooser_header, parent, false), this) :
                viewType == 1 ?
                        new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.type_chooser, parent, false), this) : new ViewHolder
                        (LayoutInflater.from(parent.getContext()).inflate(R.layout.afisha_item, parent, false), this);
        
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == 0) {
            holder.first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.onClick(v);
                }
            });
            // These buttons use the holder as listener, and the first button uses its own
            // anonymous one. Both routes forward the click and then update the highlight.
            holder.second.setOnClickListener(holder);
            holder.third.setOnClickListener(holder);
            holder.fourth.setOnClickListener(holder);
            holder.fifth.setOnClickListener(holder);
            holder.fifth.setOnClickListener(holder);
            holder.sixth.setOnClickListener(holder);
        } else if (position == 1) {
            holder.types.setOnItemSelectedListener(onItemSelectedListener);
            // Each bind creates a fresh ArrayAdapter over eventTypes, and the spinner's selection
            // callback goes straight to the listener given at construction.
            holder.types.setAdapter(new ArrayAdapter<>(holder.types.getContext(), R.layout.spinner_item, eventTypes));
        } else {
            // Event rows are offset by the two header rows. With 5 events there are 7 rows, and
            // row 4 shows events.get(2).
            holder.category.setText(events.get(position - 2).type);
            holder.title.setText(events.get(position - 2).title);
            // Picasso loads the event's photo, and fit() scales it to the ImageView's measured
            // size.
            Picasso.with(holder.photo.getContext())
                    .load(events.get(position - 2).photo)
                    .fit()
                    .into(holder.photo);
        }
    }
    
    @Override
    public int getItemCount() {
        // The two extra rows are the headers, so an empty list still shows both headers.
        return events.size() + 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 :
                position == 1 ? 1 : 2;
    }
    
    @Override
    public void onClick(View v) {
        // Forwards header button clicks to the listener passed in. Holders call this before they
        // update the highlight.
        onClickListener.onClick(v);
    }
    
    /**
     * Inner (non-static) so it can read and write the adapter's lastSelection. One class serves
     * all three row layouts.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View.OnClickListener onClickListener;
        Button first, second, third, fourth, fifth, sixth;
        Spinner types;
        TextView category;
        TextView title;
        TextView place;
        TextView time;
        
        ImageView photo;
        
        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.onClickListener = onClickListener;
            // findViewById returns null for ids absent from the inflated layout, so only the
            // fields that match this holder's row type are non-null.
            first = (Button) itemView.findViewById(R.id.first);
            second = (Button) itemView.findViewById(R.id.second);
            third = (Button) itemView.findViewById(R.id.third);
            fourth = (Button) itemView.findViewById(R.id.fourth);
            fifth = (Button) itemView.findViewById(R.id.fifth);
            sixth = (Button) itemView.findViewById(R.id.sixth);
            types = (Spinner) itemView.findViewById(R.id.types);
            category = (TextView) itemView.findViewById(R.id.category);
            title = (TextView) itemView.findViewById(R.id.title);
            place = (TextView) itemView.findViewById(R.id.place);
            time = (TextView) itemView.findViewById(R.id.time);
            photo = (ImageView) itemView.findViewById(R.id.photo);
        }
        
        @Override
        public void onClick(View v) {
            // The outer listener is told first, and then the colors change based on the clicked
            // view's id.
            onClickListener.onClick(v);
            changeStatus(v.getId());
        }
        
        private void changeStatus(int id) {
            // Only a button other than the current selection is recolored. With third highlighted,
            // a click on fifth highlights fifth and resets the other five, while a second click on
            // fifth leaves the colors unchanged.
            switch (id) {
                case R.id.first:
                    if (lastSelection != id) {
                        changeColor(first, true);
                        uncheckElse(id);
                    }
                    break;
                case R.id.second:
                    if (lastSelection != id) {
                        changeColor(second, true);
                        uncheckElse(id);
                    }
                    break;
                case R.id.third:
                    if (lastSelection != id) {
                        changeColor(third, true);
                        uncheckElse(id);
                    }
                    break;
                case R.id.fourth:
                    if (lastSelection != id) {
                        changeColor(fourth, true);
                        uncheckElse(id);
                    }
                    break;
                case R.id.fifth:
                    if (lastSelection != id) {
                        changeColor(fifth, true);
                        uncheckElse(id);
                    }
                    break;
                case R.id.sixth:
                    if (lastSelection != id) {
                        changeColor(sixth, true);
                        uncheckElse(id);
                    }
                    break;
            }
            // Stored for any id, including ones that match no case.
            lastSelection = id;
        }
        
        /**
         * Resets every button except the one with the given id, because the caller has already
         * colored that one.
         */
        private void uncheckElse(int id) {
            if (id != R.id.first)
                changeColor(first, false);
            if (id != R.id.second)
                changeColor(second, false);
            if (id != R.id.third)
                changeColor(third, false);
            if (id != R.id.fourth)
                changeColor(fourth, false);
            if (id != R.id.fifth)
                changeColor(fifth, false);
            if (id != R.id.sixth)
                changeColor(sixth, false);
        }
        
        /**
         * Selected buttons get white text on the primary color, and unselected ones get the
         * inverse.
         */
        private void changeColor(Button btn, boolean isSelected) {
            if (isSelected) {
                btn.setTextColor(ContextCompat.getColor(btn.getContext(), R.color.white));
                btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.colorPrimary));
            } else {
                btn.setTextColor(ContextCompat.getColor(btn.getContext(), R.color.colorPrimary));
                btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.white));
            }
        }
    }
    
}
