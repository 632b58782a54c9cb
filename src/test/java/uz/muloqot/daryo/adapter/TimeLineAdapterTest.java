/*
 * Binds a date header and a place row through TimeLineAdapter. The adapter's calendar is fixed at
 * hour 12 so the highlighting of show times is predictable.
 */
package uz.muloqot.daryo.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.databinding.ObservableArrayList;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.api.Location;
import uz.muloqot.daryo.model.TimeLineModel;

@RunWith(RobolectricTestRunner.class)
public class TimeLineAdapterTest {

    @Test
    public void headerShowsTheDayAndOnlyLaterHoursAreHighlighted() {
        // The header and place models share one list, and each is bound at its own position with a
        // view holder of its own view type.
        ObservableArrayList<TimeLineModel> models = new ObservableArrayList<>();
        TimeLineModel header = new TimeLineModel();
        header.isHeader = true;
        header.date = "2026-12-19";
        TimeLineModel place = new TimeLineModel();
        place.location = new Location();
        place.location.title = "Milliy teatr";
        place.location.times = Arrays.asList("10:00", "12:30", "15:00");
        models.add(header);
        models.add(place);
        // The click callback does nothing, since no clicks are made here.
        TimeLineAdapter adapter = new TimeLineAdapter(models, position -> { });
        // Only the hour is set; the other calendar fields keep the current clock.
        adapter.cal.set(Calendar.HOUR_OF_DAY, 12);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        TimeLineAdapter.ViewHolder day = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(day, 0);
        assertEquals("shanba | 19-dekabr", day.date.getText().toString());
        // A date that is not in year-month-day form is shown unchanged instead of as weekday and
        // day.
        header.date = "19.12.2026";
        adapter.onBindViewHolder(day, 0);
        assertEquals("19.12.2026", day.date.getText().toString());

        TimeLineAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Milliy teatr", row.place.getText().toString());
        Spanned times = (Spanned) row.times.getText();
        // Times are joined with " | " in list order.
        assertEquals("10:00 | 12:30 | 15:00", times.toString());
        ForegroundColorSpan[] spans = times.getSpans(0, times.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Only "15:00" is coloured: "10:00 | 12:30 | " is 16 characters, so the span runs from 16
        // to 21. "12:30" is not highlighted at hour 12.
        assertArrayEquals(new int[]{16, 21}, new int[]{times.getSpanStart(spans[0]), times.getSpanEnd(spans[0])});
    }
}
