package uz.muloqot.daryo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.server.NewsServer;

/**
 * The main view of NewMainActivity: the server's tabs, one TabFragment each.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void eachTabOfTheServerListsItsFeedAndATapOpensThePost() {
        NewMainActivity activity = startMain().setup().get();
        TestSupport.until(() -> tab(activity, 2) != null && !tab(activity, 2).posts.isEmpty() && !tab(activity, 0).posts.isEmpty());

        ViewGroup strip = (ViewGroup) ((PagerSlidingTabStrip) activity.findViewById(R.id.tabHost)).getChildAt(0);
        assertEquals(List.of("Yangiliklar", "Asosiy", "Ommabop"), texts(strip));
        assertEquals(List.of("36", "31", "ad1", "30", "24", "21", "18", "13", "12", "ad2", "7", "4"), rows(tab(activity, 0).posts));
        assertEquals(List.of("1", "2", "ad1", "3"), rows(tab(activity, 2).posts).subList(0, 4));

        row(tab(activity, 0).rvItems, 3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("POSITION", -1));
        assertTrue(intent.getBooleanExtra("IS_FROM_APP", false));
        assertTrue(DaryoApplication.temporaryHolder[2].contains("\"id\":30"));
    }

    @Test
    public void withoutTabsThePagerStaysEmpty() throws Exception {
        ActivityController<NewMainActivity> controller = startMain();
        NewsServer.ensureStarted().stop();
        NewMainActivity activity = controller.setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        TestSupport.until(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * The program's start: IntroActivity loads the menu and the offline cache, and starts the next
     * screen once its own requests are answered; then NewMainActivity (not yet set up, so that a test can change
     * things first).
     */
    static ActivityController<NewMainActivity> startMain() {
        DaryoApplication.menuResult = null;
        TestSupport.launch();
        DaryoApplication app = (DaryoApplication) RuntimeEnvironment.getApplication();
        TestSupport.until(() -> DaryoApplication.menuResult != null && app.getCachedPosts().getNewsResult().getPosts() != null);
        return Robolectric.buildActivity(NewMainActivity.class);
    }

    static TabFragment tab(NewMainActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment && fragment.getArguments().getInt(TabFragment.POSITION) == position) {
                return (TabFragment) fragment;
            }
        }
        return null;
    }

    /**
     * A list's rows: the post id, "ad1"/"ad2" for the ads, an "s" after a story's id.
     */
    static List<String> rows(List<Post> posts) {
        List<String> rows = new ArrayList<>();
        for (Post post : posts) {
            rows.add(post.isFirstAd() ? "ad1" : post.isSecondAd() ? "ad2" : post.getId() + (post.isTypeStory() ? "s" : ""));
        }
        return rows;
    }

    /**
     * The row view at a position, after laying the list out tall enough to hold every row.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scrolls a list to its last row, as the user does to see more, and lets it lay out.
     */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
