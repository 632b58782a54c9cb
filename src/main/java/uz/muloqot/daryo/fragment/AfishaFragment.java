/*
 * Shows events for one of six consecutive days, filtered by a category picked in a spinner, with
 * pull-to-refresh. onViewCreated builds the six dates, labels the day buttons and sends the first
 * request. After that, a day tap, a spinner choice or a refresh each empties the shared events
 * list and calls getEvents with the current page, type, genre and date, formatted as yyyy-MM-dd.
 * Results come back through LoaderCallback and replace the contents of events, which the adapter
 * displays. Tapping a row opens an activity chosen by the event's type. The date and type fields
 * hold the current choice, so a refresh repeats it.
 */
package uz.muloqot.daryo.fragment;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.AfishaInnerActivity;
import uz.muloqot.daryo.activity.KoncertActivity;
import uz.muloqot.daryo.activity.TheatreActivity;
import uz.muloqot.daryo.adapter.AnotherAfishaAdapter;
import uz.muloqot.daryo.api.Event;
import uz.muloqot.daryo.api.EventResult;
import uz.muloqot.daryo.api.Type;
import uz.muloqot.daryo.api.TypesResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemClickListener;
import uz.muloqot.daryo.util.LocaleTexts;

public class AfishaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    @Bind(R.id.first)
    CheckBox first;

    @Bind(R.id.second)
    CheckBox second;

    @Bind(R.id.third)
    CheckBox third;

    @Bind(R.id.fourth)
    CheckBox fourth;

    @Bind(R.id.fifth)
    CheckBox fifth;

    @Bind(R.id.sixth)
    CheckBox sixth;

    @Bind(R.id.types)
    Spinner spinner;

    @Bind(R.id.rvItems)
    RecyclerView rvItems;

    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;

    @Bind(R.id.empty)
    TextView empty;

    String[] typeNames;
    /**
     * yearFormatter builds the date string sent with each request, and weekFormatter builds the
     * day-button labels; both use the uz_UZ locale.
     */
    SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("uz", "UZ"));
    SimpleDateFormat weekFormatter = new SimpleDateFormat("EEEE dd - MMMM", new Locale("uz", "UZ"));
    /**
     * This one list is shared with the adapter, so every result is written into it in place rather
     * than swapping in a new list.
     */
    ObservableArrayList<Event> events = new ObservableArrayList<>();
    AnotherAfishaAdapter adapter;
    /**
     * page and genre go into every request but are never assigned in this class, so they stay 0.
     */
    int page = 0;
    int type = 0;
    int genre = 0;
    /**
     * Holds the selected day. It starts at the fragment's creation time, which matches
     * dates.get(0), and is replaced by day taps; refresh and spinner changes reuse it.
     */
    Date date = Calendar.getInstance().getTime();
    List<String> types = new ArrayList<>();
    LocaleTexts localeTexts = new LocaleTexts();

    Calendar today = Calendar.getInstance();
    /**
     * First advanced by the loop that fills dates, then replaced in onViewCreated by a fresh
     * instance for the button labels.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Filled with six days in onViewCreated: index 0 is today and index 5 is today plus five, in
     * the same order as the buttons first to sixth.
     */
    List<java.util.Date> dates = new ArrayList<>();

    /**
     * The index in this array is the value passed as type to getEvents, because the spinner
     * position is used directly. Index 0 is the "all" entry, and 1 to 3 match the event types
     * handled by itemClickListener.
     */
    String[] categories = {localeTexts.getText(R.string.all, DaryoApplication.isLatin),
            localeTexts.getText(R.string.kino, DaryoApplication.isLatin),
            localeTexts.getText(R.string.koncert, DaryoApplication.isLatin),
            localeTexts.getText(R.string.teatr, DaryoApplication.isLatin)};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.afisha_screen, container, false);
        ButterKnife.bind(this, v);

        // All six day checkboxes report to onClick, which tells them apart by view id.
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        fourth.setOnClickListener(this);
        fifth.setOnClickListener(this);
        sixth.setOnClickListener(this);

        return v;
    }

    /**
     * Maps a button id to its entry in dates and requests events for that day. Any other id falls
     * back to the calendar's current time. Unlike onClick, it neither stores the date nor changes
     * colours.
     */
    private void changeDay(int id) {
        Date date = calendar.getTime();
        if (id == R.id.first) {
            date = dates.get(0);
        } else if (id == R.id.second) {
            date = dates.get(1);
        } else if (id == R.id.third) {
            date = dates.get(2);
        } else if (id == R.id.fourth) {
            date = dates.get(3);
        } else if (id == R.id.fifth) {
            date = dates.get(4);
        } else if (id == R.id.sixth) {
            date = dates.get(5);
        }
        getEvents(page, type, genre, yearFormatter.format(date));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first pass adds zero days and each later pass adds one, so dates gets today, today+1
        // and so on up to today+5. Each entry keeps the time of day, which yearFormatter drops.
        for (int i = 0; i < 6; i++) {

            if (i == 0) {
                calendar.add(Calendar.DATE, 0);
            } else {
                calendar.add(Calendar.DATE, 1);
            }

            dates.add(calendar.getTime());
        }

        // The indicator is switched on before the first request; either callback of getEvents
        // switches it off.
        requestPull.setRefreshing(true);


        // Spinner positions line up with categories, so a position can be used as the type value
        // directly.
        spinner.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_item, categories));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the type so later day taps and refreshes keep this category.
                AfishaFragment.this.type = position;
                AfishaFragment.this.events.clear();
                AfishaFragment.this.adapter.notifyDataSetChanged();
                // The field date is used here, so changing the category keeps the selected day.
                getEvents(page, position ,genre, yearFormatter.format(date));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A fresh calendar is needed because the loop above left the field at today+5, and the
        // labels must start from today.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        // Only the first two labels get the localized "today" and "tomorrow" prefixes; the other
        // four show only the formatted day.
        String date = localeTexts.getText(R.string.today, DaryoApplication.isLatin) + ", " + formatDate(calendar.getTime());
        first.setText(date);
        calendar.add(Calendar.DATE, 1);
        date = localeTexts.getText(R.string.tomorrow, DaryoApplication.isLatin) +", "+ formatDate(calendar.getTime());
        second.setText(date);
        calendar.add(Calendar.DATE, 1);
        date = formatDate(calendar.getTime());
        third.setText(date);
        calendar.add(Calendar.DATE, 1);
        date = formatDate(calendar.getTime());
        fourth.setText(date);
        calendar.add(Calendar.DATE, 1);
        date = formatDate(calendar.getTime());
        fifth.setText(date);
        calendar.add(Calendar.DATE, 1);
        date = formatDate(calendar.getTime());
        sixth.setText(date);

        getEvents(page, type, genre, yearFormatter.format(this.date));

        requestPull.setOnRefreshListener(this);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps the same events list that the callbacks fill, and itemClickListener
        // handles row taps.
        adapter = new AnotherAfishaAdapter(events, itemClickListener);

        rvItems.setAdapter(adapter);

    }

    private void analyticsOpenPost(String title) {
        AnalyticsHelper.getInstance(getActivity()).trackGAEvent("ALL",
                getResources().getString(R.string.action_post), title, 1L);
    }

    private String formatDate(java.util.Date date) {
        return weekFormatter.format(date);
    }

    private void populateArray() {
        typeNames = new String[types.size() + 1];
        // The bound is inclusive because typeNames has one extra slot. Slot 0 holds "all" and type i
        // sits in slot i + 1. For example, 3 types give 4 entries.
        for (int i = 0; i <= types.size(); i++) {

            if (i == 0) {
                typeNames[i] = localeTexts.getText(R.string.all, DaryoApplication.isLatin);
            } else {
                typeNames[i] = types.get(i - 1);
            }

        }

    }

    /**
     * Loads the event type names into types and typeNames. Errors are ignored, so typeNames keeps
     * its previous value.
     */
    public void getEventTypes() {
        getNewsManager().getEventTypes(new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                populateEventTypes((TypesResult) data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Both callbacks stop the refresh indicator. Success replaces the list, while failure shows
     * the empty message and leaves events as it was.
     */
    public void getEvents(int page, int type, int genre, String date) {
        getNewsManager().getEvents(page, type, genre, date, new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                requestPull.setRefreshing(false);
                populateEventResult((EventResult) data);
            }

            @Override
            public void onError(Exception e) {
                requestPull.setRefreshing(false);
                showEmpty();

            }
        });
    }

    /**
     * Chooses Latin or Cyrillic text according to DaryoApplication.isLatin.
     */
    public void showEmpty() {
        if (DaryoApplication.isLatin) {
            empty.setText("Ma'lumotlar topilmadi");
        } else {
            empty.setText("Малумотлар топилмади");
        }
        empty.setVisibility(View.VISIBLE);
    }

    private void populateEventTypes(TypesResult data) {
        // Names are appended, not replaced, so each call adds to whatever types already holds.
        for (Type type : data.types) {
            types.add(type.name);
        }
        populateArray();
    }

    private void populateEventResult(EventResult result) {
        // Clearing before addAll replaces the list instead of extending it. The empty message is
        // hidden first and shown again only when the result has no events.
        events.clear();
        events.addAll(result.events);
        adapter.notifyDataSetChanged();
        empty.setVisibility(View.GONE);
        if (result.events.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the request for the current type and date.
        events.clear();
        adapter.notifyDataSetChanged();
        getEvents(page, type, genre, yearFormatter.format(date));
    }

    @Override
    public void onClick(View v) {

        // CheckBox is a subclass of Button, so the six day checkboxes pass this test.
        if (v instanceof Button) {
            // The list is emptied before the request so the old day's events are not shown while
            // the new ones load.
            requestPull.setRefreshing(true);
            events.clear();
            adapter.notifyDataSetChanged();
            switch (v.getId()) {

                case R.id.first:
                    // Stored so that a later refresh or spinner change asks for this same day.
                    date = dates.get(0);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(0)));
                    changeColor(first, true);
                    break;

                case R.id.second:
                    date = dates.get(1);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(1)));
                    changeColor(second, true);
                    break;

                case R.id.third:
                    date = dates.get(2);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(2)));
                    changeColor(third, true);
                    break;

                case R.id.fourth:
                    date = dates.get(3);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(3)));
                    changeColor(fourth, true);
                    break;

                case R.id.fifth:
                    date = dates.get(4);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(4)));
                    changeColor(fifth, true);
                    break;

                case R.id.sixth:
                    date = dates.get(5);
                    getEvents(page, type, genre, yearFormatter.format(dates.get(5)));
                    changeColor(sixth, true);
                    break;
            }

            // Switches every other day button to unselected colours, so only the tapped one stays
            // highlighted.
            uncheckElse(v.getId());
        }
    }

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
     * A selected button shows white text on colorPrimary; an unselected one shows the reverse.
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

    /**
     * Event types 1, 2 and 3 each open their own activity, passing the event id as the "EVENT"
     * extra; any other type does nothing.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(int position) {
            switch (events.get(position).type) {
                case 1:
                    Intent intentAfisha = new Intent(getContext(), AfishaInnerActivity.class);
                    intentAfisha.putExtra("EVENT", events.get(position).id);
                    startActivity(intentAfisha);
                    break;

                case 2:
                    Intent intentConcert = new Intent(getContext(), KoncertActivity.class);
                    intentConcert.putExtra("EVENT", events.get(position).id);
                    startActivity(intentConcert);
                    break;

                case 3:
                    Intent intentTheatre = new Intent(getContext(), TheatreActivity.class);
                    intentTheatre.putExtra("EVENT", events.get(position).id);
                    startActivity(intentTheatre);
                    break;
            }
        }
    };
}
