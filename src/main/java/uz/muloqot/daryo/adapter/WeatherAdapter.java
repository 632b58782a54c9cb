/*
 * Binds a list of daily Temperature entries to RecyclerView rows, each inflated from weather_item
 * and showing a weekday, a full date, the code text and the maximum temperature.
 * onCreateViewHolder inflates a row, and its ViewHolder finds the four TextViews once.
 * onBindViewHolder parses the entry's year-month-day date. Depending on the static
 * DaryoApplication.isLatin flag, it formats that date either through the uz_UZ locale or through
 * the Cyrillic tables in getWeekDayName and getMonthName. The list is held by reference and read
 * on every bind and count.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.support.v7.widget.RecyclerView;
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
import uz.muloqot.daryo.api.Temperature;
import uz.muloqot.daryo.application.DaryoApplication;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so edits the caller makes to this list change what
     * getItemCount and onBindViewHolder see.
     */
    public final ObservableArrayList<Temperature> weathers;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView day;
        TextView type;
        TextView temperature;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            day = (TextView) itemView.findViewById(R.id.day);
            type = (TextView) itemView.findViewById(R.id.type);
            temperature = (TextView) itemView.findViewById(R.id.temperature);
        }
    }

    public WeatherAdapter(ObservableArrayList<Temperature> weathers) {
        this.weathers = weathers;
    }

    @Override
    public WeatherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item, parent, false);
        return new WeatherAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WeatherAdapter.ViewHolder holder, int position) {
        Temperature weather = weathers.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("uz", "UZ"));
        SimpleDateFormat outBottom = new SimpleDateFormat("EEEE", new Locale("uz", "UZ"));
        SimpleDateFormat outHeader = new SimpleDateFormat("dd MMMM yyyy", new Locale("uz", "UZ"));


        // These three only supply the day number, the numeric month and the year around the name
        // chosen by getMonthName, so the ru_RU locale contributes no words.
        SimpleDateFormat beforeMonth = new SimpleDateFormat("dd ", new Locale("ru", "RU"));
        SimpleDateFormat afterMonth = new SimpleDateFormat(" yyyy", new Locale("ru", "RU"));
        SimpleDateFormat month = new SimpleDateFormat("MM", new Locale("ru", "RU"));

        try {
            Date time = format.parse(weather.date);
            // The flag is read on each bind, so rows bound after it changes use the other script.
            if (DaryoApplication.isLatin) {
                holder.day.setText(outBottom.format(time));
                holder.date.setText(outHeader.format(time));
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(time);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the numbering
                // getWeekDayName switches on.
                holder.day.setText(getWeekDayName(c.get(Calendar.DAY_OF_WEEK)));
                // Built as day number, space, Cyrillic month name, space, year; for a date in
                // March, "03" parses to 3 and getMonthName gives "Март".
                holder.date.setText(beforeMonth.format(time) + getMonthName(Integer.parseInt(month.format(time))) + afterMonth.format(time));
            }
        } catch (ParseException e) {
            // A date that fails to parse only prints the stack trace; day and date are not set on
            // this bind, while type and temperature below still are.
            e.printStackTrace();
        }

        holder.type.setText(weather.code);
        // The double max is concatenated with a degree sign, so 21.5 shows as "21.5°" and 20 as
        // "20.0°"; min is not shown.
        holder.temperature.setText(weather.max + "\u00B0");

    }

    @Override
    public int getItemCount() {
        return weathers.size();
    }

    /**
     * Maps a month number 1 to 12 to its Cyrillic name; any other value yields "Invalid month".
     */
    private String getMonthName(int month) {
        String monthName;

        switch (month) {
            case 1:
                monthName = "Январь";
                break;
            case 2:
                monthName="Февраль";
                break;
            case 3:
                monthName="Март";
                break;
            case 4:
                monthName="Апрель";
                break;
            case 5:
                monthName="Май";
                break;
            case 6:
                monthName="Июнь";
                break;
            case 7:
                monthName="Июль";
                break;
            case 8:
                monthName="Август";
                break;
            case 9:
                monthName="Сентябрь";
                break;
            case 10:
                monthName="Октябрь";
                break;
            case 11:
                monthName="Ноябрь";
                break;
            case 12:
                monthName="Декабрь";
                break;
            default:
                monthName = "Invalid month";
                break;
        }
        return monthName;
    }
    /**
     * Maps Calendar day numbers, 1 as Sunday through 7 as Saturday, to Cyrillic weekday names;
     * other values give "Invalid week day".
     */
    private String getWeekDayName(int day){
        String dayName = "";
        switch (day) {
            case 1:
                dayName="якшанба";
                break;
            case 2:

                dayName="душанба";
                break;
            case 3:

                dayName="сешанба";
                break;
            case 4:

                dayName="чоршанба";
                break;
            case 5:

                dayName="пайшанба";
                break;
            case 6:
                dayName="жума";
                break;
            case 7:
                dayName="шанба";
                break;
            default:
                dayName = "Invalid week day";
                break;
        }
        return dayName;
    }
}
