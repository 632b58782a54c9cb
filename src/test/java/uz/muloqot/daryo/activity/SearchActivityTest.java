/*
 * Drives the search screen against the local news server. A query is typed and started with either
 * the keyboard action or the button, and the test waits until `requestPull` stops refreshing.
 * `rows` turns `results` into post ids with "ad1"/"ad2" markers, and `row` lays out the
 * RecyclerView to get a real item view to click. Laying out near the end of the list also makes
 * Paginate ask for the next page. Hints persist through the "HINT" preference between activity
 * instances.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.fragment.WebVIewFragment;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keyboardSearchListsResultsWithAdsAndOpensThem() {
        SearchActivity activity = start();
        // The toolbar title is fixed Latin text, not taken from the query.
        assertEquals("Qidiruv", activity.getSupportActionBar().getTitle());
        activity.evSearch.setText("a");
        activity.evSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results load in the background. The pull-to-refresh spinner stopping is the only sign
        // that the page has arrived.
        TestSupport.until(() -> !activity.requestPull.isRefreshing());
        // ten posts of page 1, newest first, with the ads before the third and the tenth
        assertEquals(List.of("36", "35", "ad1", "34", "33", "32", "31", "30", "29", "28", "ad2", "27"), rows(activity));

        // Opening a post passes the whole result list through `DaryoApplication.temporaryHolder`
        // and only the position through the intent, so holder slot 0 must hold post 36.
        row(activity, 0).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(0, post.getIntExtra("POSITION", -1));
        assertTrue(DaryoApplication.temporaryHolder[0].contains("\"id\":36"));
        TestSupport.until(() -> true);
        // Adapter position 8 holds post 29, which is a story, so it opens StoryActivity with the
        // story JSON instead of the post pager.
        row(activity, 8).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertTrue(story.getStringExtra("STORY").contains("\"id\":29"));

        // Position 2 is the first ad, rendered as HTML in a WebView. Its client's URL override
        // opens a `WebVIewFragment` in `flContent`, carrying the link as the "URL" argument.
        WebView ad = row(activity, 2).findViewById(R.id.webView);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Reklama 1"));
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "https://ads.example/offer");
        TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof WebVIewFragment);
        assertEquals("https://ads.example/offer", activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getArguments().getString("URL"));

        // Refreshing clears `results` at once and then reloads page one, so post 36 comes back
        // only after the new load.
        activity.onRefresh();
        assertTrue(activity.results.isEmpty());
        TestSupport.until(() -> rows(activity).contains("36"));
    }

    @Test
    public void pagesLoadOnScrollUntilAShortPage() {
        SearchActivity activity = start();
        activity.evSearch.setText("a");
        activity.findViewById(R.id.btnSearch).performClick();
        // 36 posts: three full pages with both ads, then six posts with the first ad only
        for (int page = 1; page <= 5; page++) {
            TestSupport.until(() -> !activity.requestPull.isRefreshing());
            row(activity, activity.results.size() - 1);
            activity.rvItems.scrollBy(0, 800);
        }
        TestSupport.until(() -> !activity.requestPull.isRefreshing());
        // The fourth page returns only six posts. Being short, it ends paging, so no fifth request
        // is made even though the loop scrolls five times.
        assertEquals(4, activity.page);
        // 36 posts plus 7 ads: two per full page on three pages, and one on the short fourth page.
        assertEquals(36 + 7, activity.results.size());
        assertTrue(activity.hasLoadedAllItems());
    }

    @Test
    public void emptyQueryDoesNothingNoMatchSaysSoAndOneMatchOpens() {
        SearchActivity activity = start();
        // With an empty query, the button starts no request, so the spinner never turns on.
        activity.findViewById(R.id.btnSearch).performClick();
        assertFalse(activity.requestPull.isRefreshing());
        TestSupport.until(() -> true);

        activity.evSearch.setText("qwertyuiop");
        activity.findViewById(R.id.btnSearch).performClick();
        TestSupport.until(() -> !activity.requestPull.isRefreshing());
        TextView empty = activity.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A query with no matches shows the empty view with its not-found text instead of rows.
        assertEquals("Yangiliklar topilmadi", empty.getText().toString());

        activity.evSearch.setText("metro");
        activity.findViewById(R.id.btnSearch).performClick();
        TestSupport.until(() -> !activity.requestPull.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
        row(activity, 0).performClick();
        assertEquals(NewPostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The comma after the id keeps this from also matching ids 10 to 19 in the holder JSON.
        assertTrue(DaryoApplication.temporaryHolder[0].contains("\"id\":1,"));
    }

    @Test
    public void closeKeepsTheLastFiveQueriesAsHints() {
        // Five hints are stored before the activity starts, so the list is already full.
        new Preferences(RuntimeEnvironment.getApplication()).save("HINT", "{\"hints\":[\"q1\",\"q2\",\"q3\",\"q4\",\"q5\"]}");
        SearchActivity activity = start();
        assertEquals(5, activity.evSearch.getAdapter().getCount());
        activity.evSearch.setText("metro");
        activity.findViewById(R.id.btnSearch).performClick();
        TestSupport.until(() -> !activity.requestPull.isRefreshing());
        row(activity, 0).performClick();

        // Leaving the screen saves the hint list. The next instance reads it back, with the oldest
        // hint, q1, dropped and the new query appended, keeping only the last five.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ListAdapter hints = start().evSearch.getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < hints.getCount(); i++) {
            shown.add(hints.getItem(i));
        }
        assertEquals(List.of("q2", "q3", "q4", "q5", "metro"), shown);
    }

    private static SearchActivity start() {
        // The server is started before the activity so its first request has somewhere to go.
        NewsServer.ensureStarted();
        return Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    /**
     * Scrolls the list to a row (Paginate asks for the next page near the end) and gives its view.
     */
    private static View row(SearchActivity activity, int position) {
        RecyclerView list = activity.rvItems;
        list.scrollToPosition(position);
        // Measuring and laying out by hand at a fixed 600 by 800 binds view holders around
        // `position`. Without it, `findViewHolderForAdapterPosition` would have no holder to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(SearchActivity activity) {
        List<String> rows = new ArrayList<>();
        for (Post post : activity.results) {
            // Ads live in `results` as Post entries flagged by `isFirstAd` or `isSecondAd`, so
            // they take adapter positions like posts do.
            rows.add(post.isFirstAd() ? "ad1" : post.isSecondAd() ? "ad2" : String.valueOf(post.getId()));
        }
        return rows;
    }
}
