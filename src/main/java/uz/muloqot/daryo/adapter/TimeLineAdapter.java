/*
 * Lists timeline rows of two kinds: header rows showing a date, and inner rows showing a place and
 * its show times. getItemViewType returns 0 for headers and 1 for all other rows,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either the date or
 * the place and times. Row taps go from the holder to this adapter and on to the listener given at
 * construction.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.model.TimeLineModel;
import uz.muloqot.daryo.util.ItemClickListener;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> implements ItemClickListener {
    /**
     * Output format for header dates: the weekday, a bar, then the day and the month name in an
     * Uzbek locale.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("EEEE | dd-MMMM",new Locale("uz","UZ"));
    ItemClickListener itemClickListener;
    final ObservableArrayList<TimeLineModel> models;
    /**
     * Read once when the adapter is created, so the hour used for highlighting is the hour at that
     * moment, not the time of each bind.
     */
    Calendar cal = Calendar.getInstance();

    public TimeLineAdapter(ObservableArrayList<TimeLineModel>models, ItemClickListener itemClickListener) {
        this.models = models;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
          return new ViewHolder(LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.afisha_timeline_item,parent,false),this);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.afisha_timeline_inner_item,parent,false),this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(models.get(position).isHeader) {
            // Header dates arrive as yyyy-MM-dd; a parse failure leaves date null, which is
            // handled below.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formater.parse(models.get(position).date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date in another form is shown as it came.
            holder.date.setText(date != null ? formatter.format(date) : models.get(position).date);
        } else  {
            holder.place.setText(models.get(position).location.title);
            // Joins the times with " | " between them and nothing after the last one. Example:
            // times 10:00 and 21:30, with the adapter created during hour 15, give 10:00 | <font
            // color='#000000'>21:30</font>.
            String timesHtml = "";
            for (int i=0; i<models.get(position).location.times.size(); i++) {
                // Each time must begin with an hour number followed by a colon. Only that hour is
                // compared, so a time within the current hour is not highlighted.
                String time = models.get(position).location.times.get(i);
                // Times in a later hour than now are highlighted
                if(Integer.parseInt(time.split(":")[0])>cal.get(Calendar.HOUR_OF_DAY))
                    timesHtml += "<font color='#000000'>"+time+"</font>";
                else timesHtml += time;
                if(i!=models.get(position).location.times.size()-1) timesHtml+=" | ";
            }
            // Html.fromHtml turns the font tags into colored spans.
            holder.times.setText(Html.fromHtml(timesHtml));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(models.get(position).isHeader) return 0;
        return 1;
    }



    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onClick(int position) {
        itemClickListener.onClick(position);
    }

    /**
     * Both layouts share this holder; fields whose ids are absent from a layout stay null and are
     * used only by the bind branch for that type.
     */
    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView date;
        TextView place;
        TextView times;
        ItemClickListener clickListener;
        public ViewHolder(View itemView, ItemClickListener clickListener ) {
            super(itemView);
            this.clickListener = clickListener;
            date = (TextView) itemView.findViewById(R.id.date);
            place = (TextView) itemView.findViewById(R.id.place);
            times = (TextView)itemView.findViewById(R.id.times);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(getAdapterPosition());
        }
    }
}
