package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class AfishaInnerActivityTest {

    @Test
    public void theatreShowsItsEventWithTheTimelineOfItsDays() {
        TheatreActivity activity = start(TheatreActivity.class, 5);
        // The scroll view turns visible only once the event has loaded, so it marks the end of
        // loading.
        TestSupport.until(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

        assertEquals("Teatr", activity.getSupportActionBar().getTitle());
        assertEquals("Otello", text(activity, R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // days 0, 1 and 4 from today, each a header with the one place under it
        assertEquals(6, activity.models.size());
        // A RecyclerView creates no child views until it is measured and laid out, so both are
        // done by hand before any child is read.
        RecyclerView timeline = activity.findViewById(R.id.rvTimeline);
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1000, 2000);
        Calendar today = Calendar.getInstance();
        // The first child is the header for today, in the Uzbek locale's "EEEE | dd-MMMM" form.
        assertEquals(new SimpleDateFormat("EEEE | dd-MMMM", new Locale("uz", "UZ")).format(today.getTime()),
                ((TextView) timeline.getChildAt(0)).getText().toString());
        // The second child is the single place listed under today's header, with its time.
        assertEquals("Milliy teatr", ((TextView) timeline.getChildAt(1).findViewById(R.id.place)).getText().toString());
        assertEquals("18:00", ((TextView) timeline.getChildAt(1).findViewById(R.id.times)).getText().toString());
    }

    @Test
    public void unknownEventShowsTheEmptyText() {
        AfishaInnerActivity activity = start(AfishaInnerActivity.class, 99);
        TextView empty = activity.findViewById(R.id.empty);
        TestSupport.until(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals("Kino", activity.getSupportActionBar().getTitle());
        assertEquals("Ma'lumotlar topilmadi", empty.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
    }

    private static <T extends AfishaInnerActivity> T start(Class<T> type, int event) {
        NewsServer.ensureStarted();
        // Latin script is set, so the Latin texts "Kino", "Teatr" and "Ma'lumotlar topilmadi" are
        // expected.
        DaryoApplication.isLatin = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("EVENT", event);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(AfishaInnerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
