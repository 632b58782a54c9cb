/*
 * Checks the category on/off screen. Switches start all on, row clicks toggle them and set a
 * RESULT_OK result, and a new instance reads the choice back. A saved choice whose length differs
 * from the category list is ignored in favour of all on.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.gartavan.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CategoryControlActivityTest {

    @Test
    public void savedChoiceIsReadBackAndOneOfAnotherSizeIgnored() {
        // Runs the launch first so the category list the screen shows is in place.
        TestSupport.launch();

        CategoryControlActivity first = Robolectric.buildActivity(CategoryControlActivity.class).setup().get();
        assertEquals(List.of(true, true, true, true), switches(first));
        row(first, 1).performClick();
        row(first, 3).performClick();
        assertEquals(List.of(true, false, true, false), switches(first));
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // a row rebound to another category reports no change of either
        RecyclerView rows = first.findViewById(R.id.rvItems);
        // Rebinds row 0's holder to position 1. The later instance still reads [true, false, true,
        // false], so the rebinding changed neither category's saved value.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(row(first, 0)), 1);

        CategoryControlActivity again = Robolectric.buildActivity(CategoryControlActivity.class).setup().get();
        assertEquals(List.of(true, false, true, false), switches(again));

        // Saves a choice with one name and one flag against the four listed categories. Because
        // the sizes differ, the next instance shows all four switches on.
        new Preferences(RuntimeEnvironment.getApplication()).save("CATEGORIES",
                "{\"names\":[{\"id\":1,\"title\":\"O'zbekiston\"}],\"isActive\":[false]}");
        CategoryControlActivity other = Robolectric.buildActivity(CategoryControlActivity.class).setup().get();
        assertEquals(List.of(true, true, true, true), switches(other));
    }

    /**
     * Measures and lays out at an exact 600 by 2000 on every call, so the rows exist and reflect
     * the latest state before one is picked by index.
     */
    private static View row(CategoryControlActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.rvItems);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 2000);
        return rows.getChildAt(position);
    }

    private static List<Boolean> switches(CategoryControlActivity activity) {
        List<Boolean> states = new ArrayList<>();
        // Reads only the first four rows, the four categories the test expects.
        for (int i = 0; i < 4; i++) {
            states.add(((Switch) row(activity, i).findViewById(R.id.switcher)).isChecked());
        }
        return states;
    }
}
