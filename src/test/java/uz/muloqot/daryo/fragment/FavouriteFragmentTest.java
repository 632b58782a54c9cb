/*
 * Tests the favourites page. Opened from the drawer it shows the empty text; after two posts are
 * written to Realm, a refresh lists them, and a recreated view lists them once. Tapping one starts
 * NewPostActivity with its position and every listed post. The drawer entry is found by its text
 * in the current script, then climbed up to the RecyclerView's direct child, the row that takes
 * the click.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.model.NewsCached;
import uz.muloqot.daryo.util.LocaleTexts;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {

    @Test
    public void listsSavedPostsShowsEmptyTextRefreshesAndOpensOne() {
        TestSupport.launch();
        // Favourites are cleared so the empty text holds whatever earlier tests saved.
        TestSupport.clearFavourites();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the drawer's favourite entry, below the first screenful of the drawer
        String name = new LocaleTexts().getText(R.string.favourite, true);
        // The view with id cyrillic lies inside the drawer; walking up its parents reaches the
        // drawer's RecyclerView.
        View drawer = main.getWindow().getDecorView().findViewById(R.id.cyrillic);
        while (!(drawer instanceof RecyclerView)) {
            drawer = (View) drawer.getParent();
        }
        // An exact 5000-pixel height lays out enough rows that the favourite entry, below the
        // first screenful, exists as a child.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 5000);
        View row = find(drawer, name);
        while (row.getParent() != drawer) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FavouriteFragment favourites = (FavouriteFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals(name, main.getSupportActionBar().getTitle());
        TextView empty = favourites.getView().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Tanlangan xabarlar yo‘q", empty.getText().toString());

        Realm realm = Realm.getDefaultInstance();
        // Realm only allows createObject inside a write transaction, so both posts are written in
        // one.
        realm.beginTransaction();
        for (long id : new long[]{19, 12}) {
            NewsCached saved = realm.createObject(NewsCached.class);
            saved.setId(id);
            saved.setTitle("Post " + id);
            saved.setDate("2026-12-14 02:23:00");
        }
        realm.commitTransaction();
        // The counts are checked with no wait, so the refresh reads the saved posts before
        // returning.
        favourites.onRefresh();
        RecyclerView rows = favourites.getView().findViewById(R.id.rvItems);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        // the view made again, as on a return to the page, lists each saved post once
        main.getSupportFragmentManager().beginTransaction().detach(favourites).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(favourites).commitNow();
        rows = favourites.getView().findViewById(R.id.rvItems);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Raw sizes passed as measure specs carry no mode bits, so they are unspecified; the
        // layout call then gives the list its bounds so the rows become children.
        rows.measure(1000, 2000);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), next.getComponent().getClassName());
        // The second row was tapped, so its position is 1, and both listed posts are passed in
        // "POSTS".
        assertEquals(1, next.getIntExtra("POSITION", -1));
        assertEquals(2, next.getStringArrayExtra("POSTS").length);
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given string, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
