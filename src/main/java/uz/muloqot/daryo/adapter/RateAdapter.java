/*
 * Shows one row per exchange-rate entry: a weekday and a spelled-out date parsed from the entry's
 * yyyy-MM-dd date, then the first USD, EUR and RUB rates, each with an up or down arrow. The
 * holder looks up its five text views once, and onBindViewHolder fills them from the list passed
 * in at construction.
 */
package uz.muloqot.daryo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.ListOfRates;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder> {
    /**
     * Held by reference and read on each bind and count, so changes that the caller makes to this
     * list show up here.
     */
    private final List<ListOfRates> rates;
    public RateAdapter(List<ListOfRates> rates) {
        this.rates = rates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListOfRates model = rates.get(position);
        // All three formats use an Uzbek locale, so the weekday and month names are the words the
        // platform supplies for that locale.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd",new Locale("uz","UZ"));
        SimpleDateFormat formatWeekDay = new SimpleDateFormat("EEEE",new Locale("uz","UZ"));
        SimpleDateFormat formaterDateWithMonth = new SimpleDateFormat("dd MMMM yyyy",new Locale("uz","UZ"));
        // If the date does not parse, both date views keep the text from their previous bind, and
        // the rates are still set.
        try {
            Date date = formater.parse(model.date);
            holder.day.setText(formatWeekDay.format(date));
            holder.date.setText(formaterDateWithMonth.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only element 0 of each currency list is shown, so each list must hold at least one item.
        holder.dollar.setText(String.valueOf(model.USD.get(0).rate));
        holder.euro.setText(String.valueOf(model.EUR.get(0).rate));
        holder.rub.setText(String.valueOf(model.RUB.get(0).rate));

        // A difference above zero gets the up arrow, and zero or below gets the down arrow; for
        // example, 0.0 shows currency_down. The currency icon goes on the left and the arrow on
        // the right.
        if(model.USD.get(0).difference>0)holder.dollar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dollar,0,R.drawable.currency_up,0);
        else holder.dollar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dollar,0,R.drawable.currency_down, 0);

        if(model.EUR.get(0).difference>0)holder.euro.setCompoundDrawablesWithIntrinsicBounds(R.drawable.euro,0,R.drawable.currency_up,0);
        else holder.euro.setCompoundDrawablesWithIntrinsicBounds(R.drawable.euro,0,R.drawable.currency_down, 0);

        if(model.RUB.get(0).difference>0)holder.rub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rouble,0,R.drawable.currency_up,0);
        else holder.rub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rouble,0,R.drawable.currency_down, 0);

    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView date;
        TextView day;
        TextView dollar;
        TextView euro;
        TextView rub;
        public ViewHolder(View itemView) {
            super(itemView);
            date=(TextView)itemView.findViewById(R.id.date);
            day=(TextView)itemView.findViewById(R.id.day);
            euro=(TextView)itemView.findViewById(R.id.euro);
            dollar=(TextView)itemView.findViewById(R.id.dollar);
            rub=(TextView)itemView.findViewById(R.id.rub);
        }
    }
}
