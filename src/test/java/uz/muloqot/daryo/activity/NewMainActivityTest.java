/*
 * Checks NewMainActivity under Robolectric after loadStartUpData has run IntroActivity against the
 * local news server and filled the static menu, rates and weather results. Tests read the drawer
 * through its item names (dividers shown as a dash), its header views and the fragment in
 * flContent. They drive it with taps, back presses and looper idling. Preferences written before
 * or after creation steer push registration, the script and the saved category choice.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartavan.util.Preferences;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.squareup.moshi.Moshi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.dialog.OfflineDialog;
import uz.muloqot.daryo.fragment.MainFragment;
import uz.muloqot.daryo.fragment.RateFragment;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void withoutMenuOpensIntroAndFinishes() {
        DaryoApplication.menuResult = null;
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsDrawerHeaderAndRegistersPush() {
        loadStartUpData();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // Lists fifteen drawer entries in order: the Latin category and page names from the
        // server, dashes for the dividers around the favourites entry after the third category,
        // and settings last.
        assertEquals(List.of("Qo‘llanma", "So‘nggi xabarlar", "O'zbekiston", "Jahon", "Sport", "-", "Tanlanganlar", "-",
                "Texnologiya", "Afisha", "Valyuta kurslari", "Ob-havo", "Biz haqimizda", "Reklama", "Sozlashlar"), names(activity));
        assertEquals("Daryo", activity.getSupportActionBar().getTitle());
        // The main feed fragment arrives in flContent after creation, so the test polls for it.
        TestSupport.until(() -> content(activity) instanceof MainFragment);
        // Header values come from the rates and weather loaded at start-up, as the text the header
        // shows.
        assertEquals("12895.0", header(activity, R.id.usd_currency));
        assertEquals("13541.5", header(activity, R.id.euro_currency));
        assertEquals("140.2", header(activity, R.id.rub_currency));
        assertEquals("+7°", header(activity, R.id.weather));
        assertEquals("Toshkent", header(activity, R.id.city));
        ImageView icon = activity.customDrawer.getHeader().findViewById(R.id.weatherIcon);
        // getCreatedFromResId tells which drawable resource the weather icon was built from.
        assertEquals(R.drawable.i01d, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(((CheckBox) activity.customDrawer.getHeader().findViewById(R.id.latin)).isChecked());
        assertFalse(((CheckBox) activity.customDrawer.getHeader().findViewById(R.id.cyrillic)).isChecked());

        // With no push preference written, the id saved in gcm_preferences must also reach the
        // server's registered list.
        TestSupport.until(() -> gcmId() != null && NewsServer.ensureStarted().getRegisteredIds().contains(gcmId()));
    }

    @Test
    public void pushTurnedOffRegistersNothing() {
        loadStartUpData();
        // IS_PUSH_OFF is written before the activity starts, so registration is skipped from the
        // first launch.
        new Preferences(RuntimeEnvironment.getApplication()).save("IS_PUSH_OFF", true);
        Robolectric.buildActivity(NewMainActivity.class).setup();

        // Twenty-five rounds of idling, each with a 20 ms sleep, give queued registration work its
        // chances to run before the id is checked to be absent.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertNull(gcmId());
    }

    @Test
    public void backClosesDrawerThenReturnsToLatestNewsThenFinishes() {
        loadStartUpData();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        activity.customDrawer.openDrawer();
        // Opening the currency rates entry swaps RateFragment into flContent and retitles the bar.
        tap(activity, "Valyuta kurslari");
        TestSupport.until(() -> content(activity) instanceof RateFragment);
        assertEquals("Valyuta kurslari", activity.getSupportActionBar().getTitle());
        activity.customDrawer.openDrawer();
        // settle draws frames so the drawer's slide finishes before isDrawerOpen is read.
        settle(activity);
        assertTrue(activity.customDrawer.isDrawerOpen());

        // Back first closes the drawer, then returns from the rates screen to the main feed titled
        // Daryo, and only then finishes.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.customDrawer.isDrawerOpen());
        activity.onBackPressed();
        TestSupport.until(() -> content(activity) instanceof MainFragment);
        assertEquals("Daryo", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cyrillicBoxSwitchesTheScriptAndRecreates() {
        loadStartUpData();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // Clicking the Cyrillic box in the header stores the script in both the static flag and
        // the settings, and recreates the activity. The activity is read from the controller again
        // after the looper has run.
        controller.get().customDrawer.getHeader().findViewById(R.id.cyrillic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewMainActivity activity = controller.get();

        assertFalse(DaryoApplication.isLatin);
        assertFalse(TestSupport.settings().isLatin());
        // Drawer names and the header city now come in Cyrillic, and the Cyrillic box starts
        // checked.
        assertEquals("Қўлланма", names(activity).get(0));
        assertEquals("Ўзбекистон", names(activity).get(2));
        assertEquals("Тошкент", header(activity, R.id.city));
        assertTrue(((CheckBox) activity.customDrawer.getHeader().findViewById(R.id.cyrillic)).isChecked());
    }

    @Test
    public void offlineShowsTheOfflineDialogOnce() {
        loadStartUpData();
        ((DaryoApplication) RuntimeEnvironment.getApplication()).setOffline(true);
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        controller.recreate();

        List<Fragment> dialogs = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OfflineDialog) {
                dialogs.add(fragment);
            }
        }
        assertEquals(1, dialogs.size());
    }

    @Test
    public void drawerListsTheSavedChoiceWhileItFitsTheServerListWithFavouriteAfterTheThird() {
        loadStartUpData();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // A reversed copy of the server categories gives a saved order that differs from the
        // server's.
        List<Category> reversed = new ArrayList<>(DaryoApplication.menuResult.getCategories());
        Collections.reverse(reversed);

        // With all four flags on, the saved order holds and the favourites entry with its dividers
        // follows the third category.
        saveChoice(reversed, true, true, true, true);
        // getItems is called after each save, so it reads the preference on every call.
        assertEquals(List.of("Texnologiya", "Sport", "Jahon", "-", "Tanlanganlar", "-", "O'zbekiston", "Afisha"),
                names(activity.getItems()).subList(2, 10));
        // With Sport turned off it drops out, and the favourites still follow the third shown
        // category, now O'zbekiston.
        saveChoice(reversed, true, false, true, true);
        assertEquals(List.of("Texnologiya", "Jahon", "O'zbekiston", "-", "Tanlanganlar", "-", "Afisha"),
                names(activity.getItems()).subList(2, 9));
        // A choice of three no longer fits the server list, so the drawer falls back to the server
        // order.
        saveChoice(reversed.subList(0, 3), true, true, true);
        assertEquals(List.of("O'zbekiston", "Jahon", "Sport", "-", "Tanlanganlar", "-", "Texnologiya", "Afisha"),
                names(activity.getItems()).subList(2, 10));
    }

    /**
     * The program's start: IntroActivity loads the menu, the rates and the weather.
     */
    private static void loadStartUpData() {
        NewsServer.ensureStarted();
        // Clearing the static results and the recreated flag makes IntroActivity load everything
        // again rather than reuse what an earlier test left.
        DaryoApplication.menuResult = null;
        DaryoApplication.ratesResult = null;
        DaryoApplication.weatherResult = null;
        DaryoApplication.isRrecreated = false;
        Robolectric.buildActivity(IntroActivity.class).setup();
        TestSupport.until(() -> DaryoApplication.menuResult != null && DaryoApplication.ratesResult != null
                && DaryoApplication.weatherResult != null);
    }

    /**
     * The CATEGORIES preference in the form CategoryControlActivity saves it.
     */
    private static void saveChoice(List<Category> categories, Boolean... active) {
        // A Category carries the choice: names in saved order and isActive as one flag per name,
        // both turned into JSON by Moshi. List.of rejects a null flag.
        Category choice = new Category();
        choice.names = categories;
        choice.isActive = List.of(active);
        new Preferences(RuntimeEnvironment.getApplication()).save("CATEGORIES",
                new Moshi.Builder().build().adapter(Category.class).toJson(choice));
    }

    private static List<String> names(NewMainActivity activity) {
        return names(activity.customDrawer.getDrawerItems());
    }

    private static List<String> names(List<IDrawerItem> items) {
        List<String> names = new ArrayList<>();
        for (IDrawerItem item : items) {
            // Items without a name, the dividers, are listed as a dash so positions match the
            // drawer.
            names.add(item instanceof Nameable ? ((Nameable) item).getName().getText() : "-");
        }
        return names;
    }

    private static void tap(NewMainActivity activity, String name) {
        // Recycler positions run one ahead of the drawer item list here, and a missing name gives
        // indexOf -1 and so position 0.
        int position = names(activity).indexOf(name) + 1;
        activity.customDrawer.getRecyclerView().measure(0, 0);
        // Laying the list out 4000 pixels tall makes a holder for every row, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        activity.customDrawer.getRecyclerView().layout(0, 0, 600, 4000);
        activity.customDrawer.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The drawer slides as it is drawn: frames are drawn until its animation ends.
     */
    private static void settle(NewMainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms, about a second of clock, are each drawn onto a 320 by 480 bitmap.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static String header(NewMainActivity activity, int id) {
        return ((TextView) activity.customDrawer.getHeader().findViewById(id)).getText().toString();
    }

    private static Fragment content(NewMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * Returns the registration id as the push code stores it, or null when no registration was
     * saved.
     */
    private static String gcmId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gcm_preferences", Context.MODE_PRIVATE)
                .getString("registration_id", null);
    }
}
