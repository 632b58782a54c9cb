/*
 * Robolectric tests that start the main activity through MainFragmentTest's helpers and check what
 * a feed tab shows: the rows for a saved category choice in each script, paging when the list is
 * scrolled to its end, the reload on return after a long pause, what a failed request leaves on
 * screen, and ad rows. loaded() waits until a tab exists and holds posts, and the other checks
 * build on it. saveChoice() writes the CATEGORIES preference before setup() creates the activity,
 * so the tab's first load already uses it. Rows are compared as the strings rows() yields, where
 * an ad row appears as "ad1" or "ad2".
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.muloqot.daryo.fragment.MainFragmentTest.row;
import static uz.muloqot.daryo.fragment.MainFragmentTest.rows;
import static uz.muloqot.daryo.fragment.MainFragmentTest.scrollToEnd;
import static uz.muloqot.daryo.fragment.MainFragmentTest.startMain;
import static uz.muloqot.daryo.fragment.MainFragmentTest.tab;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartavan.util.Preferences;
import com.squareup.moshi.Moshi;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.server.NewsServer;

/**
 * The feed of one tab: its key and parameters, ads per page, paging, refresh and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

    @Test
    public void savedChoiceNarrowsTheFeedInTheChosenScript() {
        // The Cyrillic run comes first, and the Latin run below expects different rows for its
        // choice.
        TestSupport.settings().setLatin(false);
        ActivityController<NewMainActivity> controller = startMain();
        // Only the third menu category is switched on, and the choice is saved before setup() so
        // that the tab's first load is filtered by it.
        saveChoice(false, false, true, false);
        // The ad sits at index 2, after the first two posts.
        assertEquals(List.of("1030", "1013", "ad1", "1004"), firstTab(controller.setup().get()));
        // the tab's view made again, as on a return to it: the same filter and rows
        TabFragment tab = tab(controller.get(), 0);
        // The filter is kept so that the check after reattaching can show that the same filter is
        // used again.
        String filter = tab.categories;
        // Detaching and attaching, each committed at once, destroys and rebuilds the tab's view
        // while the fragment object stays, and the wait lets the reload finish before the rows are
        // compared.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        TestSupport.until(() -> !tab.requestPull.isRefreshing());
        assertEquals(filter, tab.categories);
        assertEquals(List.of("1030", "1013", "ad1", "1004"), rows(tab.posts));

        // eight posts: the page holds the first ad only, and a tap still finds the last post
        TestSupport.settings().setLatin(true);
        // A fresh controller, so the second choice is read by a new activity.
        controller = startMain();
        saveChoice(true, true, false, false);
        NewMainActivity activity = controller.setup().get();
        // Eight posts give only "ad1" at index 2; no second ad appears on this page.
        assertEquals(List.of("36", "31", "ad1", "24", "18", "12", "7", "3", "1"), firstTab(activity));
        // Row 8 is the last post, "1". The POSITION extra is 7, one less than the row index,
        // because the ad row is not counted, and temporaryHolder[7] holds that post's JSON with id
        // 1.
        row(tab(activity, 0).rvItems, 8).performClick();
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("POSITION", -1));
        assertTrue(DaryoApplication.temporaryHolder[7].contains("\"id\":1,"));
    }

    @Test
    public void pagesFromTheLastRowUntilAShortPageAndRefreshesAfterFifteenMinutesAway() {
        ActivityController<NewMainActivity> controller = startMain().setup();
        TabFragment tab = loaded(controller.get(), 0);

        // Scrolling to the last row requests the next page, which takes the list from 12 to 14
        // rows ending in posts 4, 3 and 1. A page that short marks the feed complete, so a second
        // scroll to the end adds nothing.
        scrollToEnd(tab.rvItems);
        TestSupport.until(() -> tab.posts.size() == 14);
        assertEquals(List.of("4", "3", "1"), rows(tab.posts).subList(11, 14));
        assertTrue(tab.hasLoadedAllItems());
        scrollToEnd(tab.rvItems);
        assertEquals(14, tab.posts.size());

        // Fourteen minutes away is under the fifteen-minute mark, so resuming keeps all 14 rows.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        controller.resume();
        assertEquals(14, tab.posts.size());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        // A one-element array lets the anonymous observer add to the count.
        int[] inserted = {0};
        // The observer is registered before resume so that it sees the refill.
        tab.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        controller.resume();
        // After sixteen minutes away, resuming reloads the first page: 12 rows with "ad2" at index
        // 9, all 12 reported to the adapter as inserted.
        TestSupport.until(() -> tab.posts.size() == 12 && !tab.requestPull.isRefreshing());
        assertEquals("ad2", rows(tab.posts).get(9));
        assertEquals(12, inserted[0]);
    }

    @Test
    public void failedRefreshShowsTheCacheOnTheFirstTabOnlyElseNotFound() throws Exception {
        NewMainActivity activity = startMain().setup().get();
        TabFragment first = loaded(activity, 0);
        TabFragment second = loaded(activity, 1);
        // The server is stopped once both tabs have loaded, so every later request fails.
        NewsServer.ensureStarted().stop();

        // a next page that fails leaves the lists as they are
        scrollToEnd(first.rvItems);
        scrollToEnd(second.rvItems);
        TestSupport.until(() -> !first.requestPull.isRefreshing() && !second.requestPull.isRefreshing());
        assertEquals(12, first.posts.size());
        assertEquals(View.GONE, second.empty.getVisibility());

        // After a failed refresh, the first tab's leading rows match the application's cached
        // posts. The second tab is emptied and shows "Yangiliklar topilmadi".
        first.onRefresh();
        second.onRefresh();
        TestSupport.until(() -> !first.requestPull.isRefreshing() && !second.requestPull.isRefreshing());
        DaryoApplication app = (DaryoApplication) RuntimeEnvironment.getApplication();
        assertEquals(rows(app.getCachedPosts().getNewsResult().getPosts()).subList(0, 2), rows(first.posts).subList(0, 2));
        assertEquals(View.GONE, first.empty.getVisibility());
        assertTrue(second.posts.isEmpty());
        assertEquals(View.VISIBLE, second.empty.getVisibility());
        assertEquals("Yangiliklar topilmadi", second.empty.getText().toString());
    }

    @Test
    public void adLinkOpensInTheWebView() {
        NewMainActivity activity = startMain().setup().get();
        TabFragment tab = loaded(activity, 0);
        // Row 2 is the ad row, labelled "Reklama" in its advert view.
        View adRow = row(tab.rvItems, 2);
        WebView ad = adRow.findViewById(R.id.webView);
        assertEquals("Reklama", ((TextView) adRow.findViewById(R.id.advert)).getText().toString());
        // another holder of the slot shows the ad in its own WebView
        RecyclerView.ViewHolder other = tab.rvItems.getAdapter().createViewHolder(tab.rvItems, 1);
        tab.rvItems.getAdapter().bindViewHolder(other, 2);
        assertEquals(tab.posts.get(2).getContent(), shadowOf((WebView) other.itemView.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data);

        // Calls the WebView client as a tapped link would. Once the looper is idle, flContent
        // holds a WebVIewFragment carrying the URL as its "URL" argument, and the action bar title
        // is "Daryo".
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "https://reklama.example/");
        shadowOf(Looper.getMainLooper()).idle();
        WebVIewFragment page = (WebVIewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals("https://reklama.example/", page.getArguments().getString("URL"));
        assertEquals("Daryo", activity.getSupportActionBar().getTitle());
    }

    /**
     * Polls with TestSupport.until until the tab at that position exists and has at least one
     * post, then looks it up again to return it.
     */
    private static TabFragment loaded(NewMainActivity activity, int position) {
        TestSupport.until(() -> tab(activity, position) != null && !tab(activity, position).posts.isEmpty());
        return tab(activity, position);
    }

    private static List<String> firstTab(NewMainActivity activity) {
        return rows(loaded(activity, 0).posts);
    }

    /**
     * The CATEGORIES preference as CategoryControlActivity saves it: the menu's categories, each on
     * or off.
     */
    private static void saveChoice(Boolean... active) {
        // The flags become isActive in argument order, next to the menu's category names, and the
        // Category is written as JSON with a plain Moshi adapter.
        Category choice = new Category();
        choice.names = DaryoApplication.menuResult.getCategories();
        choice.isActive = List.of(active);
        new Preferences(RuntimeEnvironment.getApplication()).save("CATEGORIES",
                new Moshi.Builder().build().adapter(Category.class).toJson(choice));
    }
}
