/*
 * Binds one weather day in each script and checks that the weekday and month names follow the
 * static `DaryoApplication.isLatin` flag. The same date must give the Cyrillic or the Latin
 * spelling depending on that flag.
 */
package uz.muloqot.daryo.adapter;

import static org.junit.Assert.assertEquals;

import android.databinding.ObservableArrayList;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.api.Temperature;
import uz.muloqot.daryo.application.DaryoApplication;

@RunWith(RobolectricTestRunner.class)
public class WeatherAdapterTest {

    @Test
    public void dayAndDateAreNamedInTheChosenScript() {
        // Cyrillic is checked first and Latin last, so the static flag ends up set to Latin.
        assertDay(false, "чоршанба", "08 Март 2017");
        assertDay(true, "chorshanba", "08 mart 2017");
    }

    private static void assertDay(boolean latin, String day, String date) {
        Temperature weather = new Temperature();
        weather.date = "2017-03-08";
        ObservableArrayList<Temperature> weathers = new ObservableArrayList<>();
        weathers.add(weather);
        // A static flag shared by the whole app, set before the adapter is built and bound so both
        // steps see the same script.
        DaryoApplication.isLatin = latin;
        WeatherAdapter adapter = new WeatherAdapter(weathers);
        // View type 0 is passed because the adapter is given a single kind of row here.
        WeatherAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(day, holder.day.getText().toString());
        assertEquals(date, holder.date.getText().toString());
    }
}
