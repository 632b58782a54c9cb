/*
 * Tests the events page reached from the main screen's drawer. It covers the day tabs labelled for
 * today, tomorrow and later days, the type spinner, the event rows and the screen a tap starts. It
 * also checks how a chosen day survives a type change and a refresh, and when the empty text
 * shows. openPage first loads the menu through NewsManager so NewMainActivity can build its
 * drawer, then clicks the entry whose joined texts equal the given name. openPage, row and text
 * are also used by RateFragmentTest.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.AfishaInnerActivity;
import uz.muloqot.daryo.activity.KoncertActivity;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.TheatreActivity;
import uz.muloqot.daryo.api.Event;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class AfishaFragmentTest {

    @Test
    public void drawerOpensTodaysEventsAndATapOpensTheScreenOfItsType() throws Exception {
        AfishaFragment afisha = (AfishaFragment) openPage("Afisha");
        View root = afisha.getView();
        // The first load arrives asynchronously; the local server answers with five events for
        // today.
        TestSupport.until(() -> afisha.events.size() == 5);

        // Each expected label is built with the same Uzbek-locale pattern from the current date,
        // so the test holds whatever day it runs; the first two tabs add a "today" or "tomorrow"
        // prefix.
        SimpleDateFormat days = new SimpleDateFormat("EEEE dd - MMMM", new Locale("uz", "UZ"));
        Calendar day = Calendar.getInstance();
        assertEquals("Bugun, " + days.format(day.getTime()), text(root, R.id.first));
        day.add(Calendar.DATE, 1);
        assertEquals("Ertaga, " + days.format(day.getTime()), text(root, R.id.second));
        // After one and then four more days, the date is five days ahead, which the sixth tab
        // shows without a prefix.
        day.add(Calendar.DATE, 4);
        assertEquals(days.format(day.getTime()), text(root, R.id.sixth));
        Spinner types = root.findViewById(R.id.types);
        assertEquals(4, types.getCount());
        assertEquals("Teatr", types.getItemAtPosition(3));
        assertEquals(Arrays.asList("Sokin tun", "Kulgili sayohat", "Simfonik kecha", "Otello", "Qor malikasi"), titles(afisha));

        RecyclerView list = root.findViewById(R.id.rvItems);
        // Rows 0, 2 and 3 are a film, a concert and a theatre event; each type lays out place and
        // time differently.
        View kino = row(list, 0), koncert = row(list, 2), teatr = row(list, 3);
        // A film row ends its place with " |" and hides the time view, while the theatre row shows
        // its time.
        assertEquals("Drama |", text(kino, R.id.place));
        assertEquals(View.GONE, kino.findViewById(R.id.time).getVisibility());
        assertEquals("Turkiston saroyi", text(koncert, R.id.place));
        assertEquals("Milliy teatr", text(teatr, R.id.place));
        assertEquals("18:00", text(teatr, R.id.time));

        Class<?>[] screens = {AfishaInnerActivity.class, KoncertActivity.class, TheatreActivity.class};
        // Each type opens its own screen and passes the event id in the "EVENT" extra; the default
        // of -1 makes a missing extra fail the check.
        int[] ids = {1, 4, 5};
        int[] positions = {0, 2, 3};
        for (int i = 0; i < 3; i++) {
            row(list, positions[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent started = shadowOf(afisha.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getIntExtra("EVENT", -1));
        }
    }

    @Test
    public void theTappedDayStaysForTypeAndRefreshAndNoEventsShowTheEmptyText() throws Exception {
        // The fragment doesn't cancel an earlier request, so each step waits for its answers first.
        BooleanSupplier shown = TestSupport.answersShown();
        AfishaFragment afisha = (AfishaFragment) openPage("Afisha");
        View root = afisha.getView();
        TextView empty = root.findViewById(R.id.empty);
        TestSupport.until(shown);
        assertEquals(5, afisha.events.size());

        // Tapping the third day tab loads that day's events of every type, since the spinner is
        // still on its first entry.
        root.findViewById(R.id.third).performClick();
        TestSupport.until(shown);
        assertEquals(Arrays.asList("Sokin tun", "Yangi yil konserti", "Mahallada duv-duv gap", "Qor malikasi"), titles(afisha));
        ((Spinner) root.findViewById(R.id.types)).setSelection(2);
        TestSupport.until(shown);
        assertEquals(Arrays.asList("Yangi yil konserti"), titles(afisha));
        // onRefresh empties the list at once, which is checked before waiting, then reloads with
        // the same day and type.
        afisha.onRefresh();
        assertTrue(afisha.events.isEmpty());
        TestSupport.until(shown);
        assertEquals(Arrays.asList("Yangi yil konserti"), titles(afisha));

        // The second day has no events of the chosen type, so the empty text shows and the list
        // stays empty.
        root.findViewById(R.id.second).performClick();
        TestSupport.until(shown);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Ma'lumotlar topilmadi", empty.getText().toString());
        assertTrue(afisha.events.isEmpty());
        root.findViewById(R.id.first).performClick();
        TestSupport.until(shown);
        assertEquals(Arrays.asList("Simfonik kecha"), titles(afisha));
        assertEquals(View.GONE, empty.getVisibility());

        // With the server stopped the request fails; the empty text still shows and the
        // pull-to-refresh spinner must be turned off.
        NewsServer.ensureStarted().stop();
        root.findViewById(R.id.third).performClick();
        TestSupport.until(shown);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(afisha.requestPull.isRefreshing());
    }

    /**
     * Starts NewMainActivity with the menu loaded, as after IntroActivity, and taps the drawer
     * entry with the given text; returns the page it shows.
     */
    static Fragment openPage(String name) throws Exception {
        NewsServer.ensureStarted();
        // The drawer is built in Latin script, so the name given must be the Latin text.
        DaryoApplication.isLatin = true;
        // A one-element array lets the anonymous callback store either the menu or the error; if
        // an error is stored, the cast below fails the test.
        Object[] menu = new Object[1];
        new NewsManager(RuntimeEnvironment.getApplication(), true).loadMenu(new LoaderCallback() {
            public void onComplete(Object data) {
                menu[0] = data;
            }

            public void onError(Exception e) {
                menu[0] = e;
            }
        });
        TestSupport.until(() -> menu[0] != null);
        // Set before the activity is built, because setup() builds the drawer from it.
        DaryoApplication.menuResult = (MenuResult) menu[0];
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RecyclerView drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            View item = row(drawer, i);
            // Only rows that are groups with more than one child are compared, and their texts are
            // joined with no separator, so the name must equal the whole join.
            if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1 && texts(item).equals(name)) {
                item.performClick();
                // Idling runs the click's fragment transaction before the page is looked up in
                // flContent.
                shadowOf(Looper.getMainLooper()).idle();
                return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling make the list bind a holder at that position; without it,
        // findViewHolderForAdapterPosition gives null for a row that was never laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of every TextView under the view in depth-first order; any other view
     * without children adds "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    private static List<String> titles(AfishaFragment afisha) {
        List<String> titles = new ArrayList<>();
        for (Event event : afisha.events) {
            titles.add(event.title);
        }
        return titles;
    }
}
