/*
 * Tests a category's feed opened from the drawer. It covers ad rows placed among the posts, the
 * next page loading when the list is scrolled to its end, and loading ending after a short page.
 * It also checks that a refresh keeps only the first page, that taps open a story or a post with
 * its position among plain posts, and that cached posts show when the server is stopped. The list
 * helpers and startMain come from MainFragmentTest; open taps a drawer row and waits for the first
 * posts.
 */
package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.muloqot.daryo.fragment.MainFragmentTest.row;
import static uz.muloqot.daryo.fragment.MainFragmentTest.rows;
import static uz.muloqot.daryo.fragment.MainFragmentTest.scrollToEnd;
import static uz.muloqot.daryo.fragment.MainFragmentTest.startMain;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.activity.StoryActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.server.NewsServer;

/**
 * A category's feed, opened from the drawer of NewMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void drawerCategoryListsItsPostsWithAdsOnEveryPageUntilAShortPage() {
        NewMainActivity activity = startMain().setup().get();
        CategoryFragment category = open(activity, "O'zbekiston");

        assertEquals("O'zbekiston", activity.getSupportActionBar().getTitle());
        // The first page holds ten posts in 12 rows: the first ad after two posts and the second
        // ad after six more.
        assertEquals(List.of("36", "35", "ad1", "34", "31", "28s", "27s", "23", "19", "ad2", "18", "12"), rows(category.posts));
        scrollToEnd(category.rvItems);
        TestSupport.until(() -> category.posts.size() == 19);
        // The second page adds seven rows, six posts and one ad, so 12 + 7 = 19; it is shorter
        // than the first page, so hasLoadedAllItems turns true.
        assertEquals(List.of("12", "11", "7", "ad1", "6", "3", "2", "1"), rows(category.posts).subList(11, 19));
        assertTrue(category.hasLoadedAllItems());

        category.onRefresh();
        TestSupport.until(() -> !category.isLoading());
        // After the refresh only the 12 rows of the first page remain.
        assertEquals(12, category.posts.size());
    }

    @Test
    public void tapsOpenAStoryOrThePostAmongPlainPosts() {
        NewMainActivity activity = startMain().setup().get();
        CategoryFragment category = open(activity, "O'zbekiston");

        // Row 5 is story 28; its category line shows the story label and its count of posts.
        View storyRow = row(category.rvItems, 5);
        assertEquals("Hikoya | 3 xabarlar", ((TextView) storyRow.findViewById(R.id.newsCategory)).getText().toString());
        storyRow.performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        // The story is passed as JSON text in the "STORY" extra.
        assertTrue(story.getStringExtra("STORY").contains("\"id\":28"));
        row(category.rvItems, 10).performClick();
        // Row 10 is post 18; ads and stories don't count, so 36, 35, 34, 31, 23 and 19 take
        // positions 0 to 5 and post 18 gets 6.
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("POSITION", -1));

        // eight posts: the page holds the first ad only
        CategoryFragment technology = open(activity, "Texnologiya");
        assertEquals(List.of("35", "32", "ad1", "26", "21", "17", "14", "10", "5"), rows(technology.posts));
        row(technology.rvItems, 8).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        // Row 8 is post 5, after seven plain posts, so its position is 7, and temporaryHolder
        // holds its JSON at that index.
        assertEquals(7, post.getIntExtra("POSITION", -1));
        assertTrue(DaryoApplication.temporaryHolder[7].contains("\"id\":5"));
    }

    @Test
    public void failureWithNothingListedShowsTheCachedPostsOfTheCategory() throws Exception {
        NewMainActivity activity = startMain().setup().get();
        // The server stops after startMain, so the menu and cache are loaded but the category
        // request fails.
        NewsServer.ensureStarted().stop();
        tapDrawer(activity, "Sport");
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment category = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);

        TestSupport.until(() -> !category.isLoading());
        // These are the Sport posts from the offline cache that the intro loaded.
        assertEquals(List.of("33", "30", "25", "20"), rows(category.posts));
    }

    private static CategoryFragment open(NewMainActivity activity, String name) {
        tapDrawer(activity, name);
        // Idling for 20 ms runs the click's fragment transaction so the new CategoryFragment can
        // be found in flContent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        CategoryFragment category = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        TestSupport.until(() -> !category.posts.isEmpty());
        return category;
    }

    private static void tapDrawer(NewMainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.material_drawer_recycler_view);
        // Measuring with 0 specs and laying out 600 by 4000 turns the drawer rows into children,
        // and only children are searched below.
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no drawer item " + name);
    }

    /**
     * Searches depth-first for a TextView whose text equals the given string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
