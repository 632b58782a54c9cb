/*
 * Shows one afisha event, its details and its timeline. onCreate binds the adapter to models and
 * asks getNewsManager for the event. The callback routes to showEvent, or to showEmpty on a null
 * event or an error. showEvent fills the views and rebuilds models as date headers, each followed
 * by its place rows. onClick reads those same rows by adapter position to look up the tapped
 * place. Subclasses change only the screen title, through getScreenTitle.
 */
package uz.muloqot.daryo.activity;

import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.TimeLineAdapter;
import uz.muloqot.daryo.api.Cinema;
import uz.muloqot.daryo.api.CinemaResult;
import uz.muloqot.daryo.api.Event;
import uz.muloqot.daryo.api.EventPlace;
import uz.muloqot.daryo.api.EventResponse;
import uz.muloqot.daryo.api.Location;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.TimeLineModel;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemClickListener;

/**
 * One event of the afisha, whose id is the EVENT extra: its photo, title, details and text, and
 * its timeline (each date, then the places and times of that date). Tapping a place shows its
 * address and phones. Concerts and theatre use the same screen under their own titles.
 */
public class AfishaInnerActivity extends BaseActivity implements ItemClickListener {

    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.photo)
    ImageView photo;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.info)
    TextView info;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.rvTimeline)
    RecyclerView rvTimeline;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.empty)
    TextView empty;

    /**
     * Shared with the adapter and with onClick. Header rows carry only a date; the other rows
     * carry a location and the date of their header.
     */
    final ObservableArrayList<TimeLineModel> models = new ObservableArrayList<>();
    TimeLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_afisha_inner_activity);
        setHomeAsUp();
        // Called from onCreate, so the subclass override of getScreenTitle sets the title.
        getSupportActionBar().setTitle(getScreenTitle());

        adapter = new TimeLineAdapter(models, this);
        rvTimeline.setLayoutManager(new LinearLayoutManager(this));
        // The timeline scrolls with the enclosing NestedScrollView instead of scrolling on its
        // own.
        rvTimeline.setNestedScrollingEnabled(false);
        rvTimeline.setAdapter(adapter);

        // A missing EVENT extra gives -1, which is passed on to getEvent as it is.
        getNewsManager().getEvent(getIntent().getIntExtra("EVENT", -1), new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                Event event = ((EventResponse) data).event;
                if (event == null) {
                    showEmpty();
                } else {
                    showEvent(event);
                }
            }

            @Override
            public void onError(Exception ex) {
                showEmpty();
            }
        });
    }

    /**
     * This is the default title; KoncertActivity and TheatreActivity override it.
     */
    protected String getScreenTitle() {
        return DaryoApplication.isLatin ? "Kino" : "Кино";
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        empty.setText(DaryoApplication.isLatin ? "Ma'lumotlar topilmadi" : "Малумотлар топилмади");
        empty.setVisibility(View.VISIBLE);
    }

    private void showEvent(Event event) {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        title.setText(event.title);
        // A null or empty photo leaves the image view as it is.
        if (!TextUtils.isEmpty(event.photo)) {
            Picasso.with(this).load(event.photo).into(photo);
        }
        if (event.content != null) {
            content.setText(Html.fromHtml(event.content));
        }

        // For example, genres "Drama" and an empty country give the single line "Janr: Drama". The
        // lines are joined with newlines, and info is hidden when there are none.
        List<String> lines = new ArrayList<>();
        addLine(lines, DaryoApplication.isLatin ? "Janr" : "Жанр", event.genres);
        addLine(lines, DaryoApplication.isLatin ? "Davlat" : "Давлат", event.country);
        addLine(lines, DaryoApplication.isLatin ? "Yosh chegarasi" : "Ёш чегараси", event.ageLimit);
        // Each entry of event.lat adds a "title: date" line.
        if (event.lat != null) {
            for (EventPlace place : event.lat) {
                addLine(lines, place.title, place.date);
            }
        }
        info.setText(TextUtils.join("\n", lines));
        info.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);

        // Cleared first, so models holds only this event's rows.
        models.clear();
        if (event.dates != null) {
            // Two dates, the first with two locations and the second with none, give four rows:
            // header, place, place, header.
            for (uz.muloqot.daryo.api.Date date : event.dates) {
                TimeLineModel header = new TimeLineModel();
                header.date = date.date;
                header.isHeader = true;
                models.add(header);
                if (date.locations != null) {
                    for (Location location : date.locations) {
                        TimeLineModel model = new TimeLineModel();
                        model.location = location;
                        model.date = date.date;
                        models.add(model);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips a null or empty value, so no bare "label: " lines appear.
     */
    private static void addLine(List<String> lines, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            lines.add(label + ": " + value);
        }
    }

    /**
     * A tapped place is looked up with getLocation and its address and phones are shown.
     */
    @Override
    public void onClick(int position) {
        // Header rows have no location, so they are ignored, and so is a negative position.
        if (position < 0 || models.get(position).isHeader) {
            return;
        }
        getNewsManager().getLocation(models.get(position).location.location_id, new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                Cinema cinema = ((CinemaResult) data).data;
                // No dialog is built for an activity that is already closing.
                if (cinema != null && !isFinishing()) {
                    List<String> lines = new ArrayList<>();
                    addLine(lines, DaryoApplication.isLatin ? "Manzil" : "Манзил", cinema.Address);
                    addLine(lines, DaryoApplication.isLatin ? "Telefon" : "Телефон", cinema.phones);
                    new AlertDialog.Builder(AfishaInnerActivity.this)
                            .setTitle(cinema.title)
                            .setMessage(TextUtils.join("\n", lines))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            // A failed lookup is ignored, so the tap shows nothing.
            @Override
            public void onError(Exception ex) {
            }
        });
    }
}
