/*
 * Tests the currency rates page opened through AfishaFragmentTest.openPage. It checks six days
 * listed newest first, each row's weekday, date, three rates and up or down arrows, a refresh that
 * empties and refills the list, and a recreated view listing each day once. Two failure tests stop
 * the server. One expects an error toast and the pull spinner turned off; the other presses back
 * during the failing refresh and expects no error to reach RxJava's global handler.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class RateFragmentTest {

    @Test
    public void drawerShowsTheRatesNewestFirstWithTheirArrows() throws Exception {
        RateFragment rates = (RateFragment) AfishaFragmentTest.openPage("Valyuta kurslari");
        TestSupport.until(() -> rates.rates.size() == 6);

        for (int i = 0; i < 6; i++) {
            // Each expected date is built from the row index, so row i must be i days older than
            // row 0.
            assertEquals("2026-12-1" + (7 - i), rates.rates.get(i).date);
        }
        RecyclerView list = rates.getView().findViewById(R.id.rvItems);
        View today = AfishaFragmentTest.row(list, 0), before = AfishaFragmentTest.row(list, 1);
        assertEquals("payshanba", AfishaFragmentTest.text(today, R.id.day));
        assertEquals("17 dekabr 2026", AfishaFragmentTest.text(today, R.id.date));
        assertEquals("12895.0", AfishaFragmentTest.text(today, R.id.dollar));
        assertEquals("13541.5", AfishaFragmentTest.text(today, R.id.euro));
        assertEquals("140.2", AfishaFragmentTest.text(today, R.id.rub));
        // Each rate's arrow is checked through the resource its right-hand compound drawable was
        // created from.
        assertArrows(today, R.drawable.currency_up, R.drawable.currency_up, R.drawable.currency_up);
        // on the 16th the dollar and the euro fell, the rouble rose
        assertArrows(before, R.drawable.currency_down, R.drawable.currency_down, R.drawable.currency_up);
        assertEquals(false, rates.requestPull.isRefreshing());

        rates.onRefresh();
        // onRefresh empties the list at once, before the new answer comes.
        assertTrue(rates.rates.isEmpty());
        TestSupport.until(() -> rates.rates.size() == 6);
        assertEquals("2026-12-17", rates.rates.get(0).date);

        // the view made again, as on a return to the page: each day once, with its own date
        rates.getFragmentManager().beginTransaction().detach(rates).commitNow();
        rates.getFragmentManager().beginTransaction().attach(rates).commitNow();
        TestSupport.until(() -> !rates.requestPull.isRefreshing());
        assertEquals(6, rates.rates.size());
        assertEquals("2026-12-17", rates.rates.get(0).date);
    }

    @Test
    public void failureShowsAnErrorToast() throws Exception {
        RateFragment rates = (RateFragment) AfishaFragmentTest.openPage("Valyuta kurslari");
        TestSupport.until(() -> rates.rates.size() == 6);
        NewsServer.ensureStarted().stop();
        // The spinner is turned on by hand so the failure path has to turn it off.
        rates.requestPull.setRefreshing(true);
        rates.onRefresh();

        TestSupport.until(() -> ShadowToast.shownToastCount() == 1);
        // The toast text carries the exception's text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
        assertTrue(rates.rates.isEmpty());
        assertFalse(rates.requestPull.isRefreshing());
    }

    @Test
    public void failureAfterBackIsNoCrash() throws Exception {
        RateFragment rates = (RateFragment) AfishaFragmentTest.openPage("Valyuta kurslari");
        TestSupport.until(() -> rates.rates.size() == 6);
        NewsServer.ensureStarted().stop();
        List<Throwable> crashes = new ArrayList<>();
        // RxJava hands errors that no subscriber can take to this handler; collecting them makes
        // such a crash a failed assertion, and the handler is reset to null afterwards.
        RxJavaPlugins.setErrorHandler(crashes::add);
        BooleanSupplier shown = TestSupport.answersShown();
        FragmentActivity activity = rates.getActivity();

        rates.onRefresh();
        // Back removes the page before the failure arrives; executePendingTransactions applies the
        // removal at once.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        TestSupport.until(shown);
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), crashes);
    }

    private static void assertArrows(View row, int usd, int eur, int rub) {
        int[] ids = {R.id.dollar, R.id.euro, R.id.rub};
        int[] arrows = {usd, eur, rub};
        for (int i = 0; i < 3; i++) {
            TextView rate = row.findViewById(ids[i]);
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the drawable
            // after the text.
            assertEquals(arrows[i], shadowOf(rate.getCompoundDrawables()[2]).getCreatedFromResId());
        }
    }
}
