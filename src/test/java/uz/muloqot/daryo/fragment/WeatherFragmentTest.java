/*
 * One Robolectric test opens the weather page with AfishaFragmentTest's helpers and waits for five
 * forecast days. It checks the first row against today's date formatted in the uz_UZ locale, then
 * picks Samarqand in the region spinner and waits for that region's forecast.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    @Test
    public void drawerShowsTashkentsForecastAndAnotherRegionOnChoice() throws Exception {
        WeatherFragment weather = (WeatherFragment) AfishaFragmentTest.openPage("Ob-havo");
        // The forecast loads asynchronously, so checks start only once five days are present.
        TestSupport.until(() -> weather.weathers.size() == 5);

        Spinner regions = weather.getView().findViewById(R.id.regions);
        assertEquals("Toshkent", regions.getSelectedItem());
        RecyclerView list = weather.getView().findViewById(R.id.rvItems);
        View today = AfishaFragmentTest.row(list, 0);
        // The expected day name and date come from the current Calendar with the same patterns, so
        // the check holds on any day the test runs.
        Calendar day = Calendar.getInstance();
        Locale uz = new Locale("uz", "UZ");
        assertEquals(new SimpleDateFormat("EEEE", uz).format(day.getTime()), AfishaFragmentTest.text(today, R.id.day));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", uz).format(day.getTime()), AfishaFragmentTest.text(today, R.id.date));
        assertEquals("800", AfishaFragmentTest.text(today, R.id.type));
        // The temperature is shown with one decimal and a degree sign, so 7 is shown as "7.0°".
        assertEquals("7.0\u00b0", AfishaFragmentTest.text(today, R.id.temperature));
        assertEquals("600", AfishaFragmentTest.text(AfishaFragmentTest.row(list, 1), R.id.type));

        // Selects the spinner entry whose item equals "Samarqand". The new selection triggers a
        // load, which is waited for by the first day's max turning 6.
        for (int i = 0; i < regions.getCount(); i++) {
            if ("Samarqand".equals(regions.getItemAtPosition(i))) {
                regions.setSelection(i);
            }
        }
        TestSupport.until(() -> weather.weathers.get(0).max == 6);
        assertEquals("6.0\u00b0", AfishaFragmentTest.text(AfishaFragmentTest.row(list, 0), R.id.temperature));
    }
}
