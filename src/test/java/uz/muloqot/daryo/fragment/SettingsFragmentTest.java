/*
 * Tests the settings page reached through the main screen's drawer. The font row opens a screen
 * whose seek bar sets the font size, and the about and advertising rows load a server page into a
 * WebView; a failed page load hides the progress bar. The notifications row and switch remove and
 * re-register the push id with the news server. The Cyrillic radio recreates the activity in
 * Cyrillic, and a category choice changes the drawer and the tab feed after recreation.
 * openSettings keeps the ActivityController in a field so tests can tell when it holds a new
 * activity.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.gartavan.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.CategoryControlActivity;
import uz.muloqot.daryo.activity.FontActivity;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set by openSettings; after a recreation get() returns a different activity, which the waits
     * compare with the first one.
     */
    private ActivityController<NewMainActivity> controller;

    @Test
    public void fontAndInstructionRowsOpenFontScreenAndFirstPage() {
        NewMainActivity main = openSettings();
        assertEquals("Shrift o‘lchami", text(main, R.id.fontControl));
        assertEquals("Biz haqimizda", text(main, R.id.instruction));

        tap(main, R.id.fontControl);
        Intent font = shadowOf(main).getNextStartedActivity();
        assertEquals(FontActivity.class.getName(), font.getComponent().getClassName());
        // The font screen is built from the intent the row started, as the system would.
        FontActivity fontActivity = Robolectric.buildActivity(FontActivity.class, font).setup().get();
        ((SeekBar) fontActivity.findViewById(R.id.fontSeek)).setProgress(10);
        assertEquals(150, DaryoApplication.fontSize);

        tap(main, R.id.instruction);
        // Waits until PageFragment is shown and its WebView has received HTML with a base URL.
        ShadowWebView.LoadDataWithBaseURL page = page(main);
        assertEquals("Biz haqimizda", main.getSupportActionBar().getTitle());
        assertEquals("http://news.example/api/1.1.9/post/view/501", page.baseUrl);
        assertTrue(page.data.startsWith("<html>") && page.data.contains("<p>Sayt yangiliklarni lotin va kirill yozuvida beradi.</p>"));
        // The text zoom follows the font size set on the font screen above.
        assertEquals(150, ((WebView) main.findViewById(R.id.content)).getSettings().getTextZoom());
    }

    @Test
    public void pageThatFailsToLoadLeavesTheLoadingState() throws Exception {
        NewMainActivity main = openSettings();
        // The server stops after settings are open, so only the page request fails.
        NewsServer.ensureStarted().stop();
        // The count before the tap lets the wait notice one new toast even if earlier toasts were
        // shown.
        int toasts = ShadowToast.shownToastCount();
        tap(main, R.id.instruction);
        TestSupport.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(View.GONE, content(main).getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void notificationsRowAndSwitchTurnPushOffAndOn() {
        NewMainActivity main = openSettings();
        NewsServer server = NewsServer.ensureStarted();
        // The push id is registered with the server asynchronously after launch, so the test waits
        // for it first.
        TestSupport.until(() -> !server.getRegisteredIds().isEmpty());
        Switch box = main.findViewById(R.id.checkbox);
        assertTrue(box.isChecked() && box.isShown());
        View settings = content(main).getView();
        // The page's own switch and toolbar are hidden; the activity's checkbox is the one shown.
        assertFalse(settings.findViewById(R.id.notifySwitch).isShown() || settings.findViewById(R.id.toolbar).isShown());

        tap(main, R.id.notifications);
        // Turning push off stores "IS_PUSH_OFF" as true and removes the id from the server.
        TestSupport.until(() -> new Preferences(main).getBoolean("IS_PUSH_OFF"));
        assertTrue(server.getRegisteredIds().isEmpty());
        assertTrue(DaryoApplication.isPushOff);
        assertFalse(box.isChecked());

        tap(main, R.id.checkbox);
        TestSupport.until(() -> !server.getRegisteredIds().isEmpty());
        // With a default of true, the wait ends only once the key has been stored as false.
        TestSupport.until(() -> !new Preferences(main).getBoolean("IS_PUSH_OFF", true));
        assertTrue(box.isChecked());
    }

    @Test
    public void cyrillicRadioRecreatesWithSettingsOnTopAndCyrillicPages() {
        NewMainActivity main = openSettings();

        tap(main, R.id.radioCyr);
        // Choosing Cyrillic recreates the activity; the wait ends when the controller holds a new
        // activity whose content is settings again.
        TestSupport.until(() -> controller.get() != main && content(controller.get()) instanceof SettingsFragment);
        NewMainActivity again = controller.get();
        assertFalse(DaryoApplication.isLatin);
        assertFalse(TestSupport.settings().isLatin());
        assertEquals("Созлашлар", again.getSupportActionBar().getTitle());
        assertTrue(((RadioButton) again.findViewById(R.id.radioCyr)).isChecked());
        assertEquals("Рукнларни бошқариш", text(again, R.id.categoryControl));

        // The advertising row loads its page in Cyrillic, with a different page id in the base
        // URL.
        tap(again, R.id.aboutUs);
        ShadowWebView.LoadDataWithBaseURL page = page(again);
        assertEquals("Реклама", again.getSupportActionBar().getTitle());
        assertEquals("http://news.example/api/1.1.9/post/view/1502", page.baseUrl);
        assertTrue(page.data.contains("<p>Реклама жойлаштириш бўйича таҳририятга ёзинг.</p>"));
    }

    @Test
    public void categoryChoiceIsUsedByDrawerAndTabsAfterRecreate() {
        NewMainActivity main = openSettings();
        tap(main, R.id.categoryControl);
        Intent control = shadowOf(main).getNextStartedActivity();
        CategoryControlActivity activity = Robolectric.buildActivity(CategoryControlActivity.class, control).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvItems);
        layout(rows);
        // Tapping the second row turns one category off; the checks below show it was "Jahon".
        rows.getChildAt(1).performClick();
        activity.finish();
        // The result is delivered to the main activity by hand, with the control screen's result
        // code and no data; this leads to the recreation waited for below.
        shadowOf(main).receiveResult(control, shadowOf(activity).getResultCode(), null);

        TestSupport.until(() -> controller.get() != main && content(controller.get()) instanceof MainFragment);
        NewMainActivity again = controller.get();
        RecyclerView drawer = again.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        layout(drawer);
        assertTrue(texts(drawer).containsAll(List.of("O'zbekiston", "Sport", "Texnologiya")));
        assertFalse(texts(drawer).contains("Jahon"));
        TabFragment news = (TabFragment) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabFragment).findFirst().get();
        TestSupport.until(() -> !news.posts.isEmpty());
        // The news tab asks only for the categories still chosen, held as comma-separated ids.
        assertEquals("1,3,4", news.categories);
        for (Post post : news.posts) {
            // No post in the reloaded feed belongs to the category turned off.
            assertNotEquals("Jahon", post.getCategories());
        }
    }

    /**
     * Runs the intro (menu, template, rates) and opens settings from the drawer of the later main
     * screen, as the user does.
     */
    private NewMainActivity openSettings() {
        NewsServer.ensureStarted();
        // Static DaryoApplication fields keep their values between activities, so isRrecreated is
        // reset before this launch.
        DaryoApplication.isRrecreated = false;
        TestSupport.launch();
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        RecyclerView drawer = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        layout(drawer);
        // Every drawer row whose texts include the settings entry is clicked; the loop doesn't
        // stop at the first.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (texts(drawer.getChildAt(i)).contains("Sozlashlar")) {
                drawer.getChildAt(i).performClick();
            }
        }
        TestSupport.until(() -> content(main) instanceof SettingsFragment);
        assertEquals("Sozlashlar", main.getSupportActionBar().getTitle());
        return main;
    }

    private static Fragment content(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * Clicks a view; idling after it lets ButterKnife take the next click.
     */
    private static void tap(NewMainActivity main, int id) {
        main.findViewById(id).performClick();
        // A condition that already holds is passed only for the idling until() does.
        TestSupport.until(() -> true);
    }

    private static ShadowWebView.LoadDataWithBaseURL page(NewMainActivity main) {
        TestSupport.until(() -> content(main) instanceof PageFragment
                && shadowOf((WebView) main.findViewById(R.id.content)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) main.findViewById(R.id.content)).getLastLoadDataWithBaseURL();
    }

    private static String text(NewMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Gives the view an exact 600 by 4000 size so rows below the first screenful exist as
     * children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 4000);
    }

    /**
     * Collects the texts of all TextViews under the view in depth-first order, one entry each.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
