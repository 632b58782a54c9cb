/*
 * Robolectric tests for PromoPostsActivity, started with a title, category id, image URL and
 * action-bar colours. Each test builds the activity, waits until the DaryoListView adapter holds
 * more than one row, then checks the coloured title, a post opening in PromoActivity, loading on
 * overscroll and reloading after a long pause. Posts are read back by clicking a row and parsing
 * the POST extra of the intent that was started.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.view.DaryoListView;

@RunWith(RobolectricTestRunner.class)
public class PromoPostsActivityTest {

    @Test
    public void listsThePictureThenTheCategoryAndOpensAPostWithTheScreensExtras() {
        NewsServer.ensureStarted();
        PromoPostsActivity activity = start("#FFFFFF").setup().get();
        DaryoListView list = loadedList(activity);

        // A valid ACTION_BAR_TEXT_COLOR turns the title into a Spanned with a foreground colour
        // span; "#FFFFFF" gives Color.WHITE.
        Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
        assertEquals("Aksiya", title.toString());
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Row 0 is the picture and has no newsTitle view, so posts start at row 1.
        assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.newsTitle));

        // Clicking row 1 opens PromoActivity with the screen's title and the post as JSON, in the
        // category given by CATEGORY_ID.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Aksiya", opened.getStringExtra("TITLE"));
        Post post = Post.fromJson(opened.getStringExtra("POST"));
        assertTrue(post.getCategoryIds().contains(1L));
    }

    @Test
    public void overScrollAddsOlderPostsAndAReturnAfterHalfAnHourReloads() throws Exception {
        NewsServer.ensureStarted();
        // A text colour that cannot be parsed leaves the title as plain text.
        ActivityController<PromoPostsActivity> controller = start("bad colour").setup();
        DaryoListView list = loadedList(controller.get());
        assertFalse(controller.get().getSupportActionBar().getTitle() instanceof Spanned);
        int count = list.getAdapter().getCount();
        String lastDate = post(list, count - 1).getDate();

        // overScrollBy is protected on View, so it is called by reflection; deltaY 20 with
        // isTouchEvent true stands for pulling past the end of the list.
        Method overScroll = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class, int.class,
                int.class, int.class, int.class, int.class, boolean.class);
        overScroll.setAccessible(true);
        overScroll.invoke(list, 0, 20, 0, 0, 0, 0, 0, 0, true);
        TestSupport.until(() -> list.getAdapter().getCount() > count);
        // The first added row is older: its date string sorts before the last date loaded earlier.
        assertTrue(post(list, count).getDate().compareTo(lastDate) < 0);

        ListAdapter before = list.getAdapter();
        controller.pause().resume();
        // A quick pause and resume keeps the same adapter object, checked by identity; after 31
        // idle minutes on the main looper, which is past half an hour, a resume swaps in a new
        // adapter.
        assertTrue(before == list.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        controller.pause().resume();
        TestSupport.until(() -> before != list.getAdapter());
    }

    /**
     * Reads a row's post by clicking it and taking the next started activity from the application
     * shadow, which uses up that intent.
     */
    private static Post post(DaryoListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Post.fromJson(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("POST"));
    }

    private static DaryoListView loadedList(PromoPostsActivity activity) {
        DaryoListView list = activity.findViewById(R.id.listView);
        // More than one row is needed, since row 0 alone is the picture.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Only builds the controller; callers run setup() themselves.
     */
    private static ActivityController<PromoPostsActivity> start(String textColour) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoPostsActivity.class)
                .putExtra("TITLE", "Aksiya").putExtra("CATEGORY_ID", 1L)
                .putExtra("IMAGE_URL", "http://news.example/img/promo.png")
                .putExtra("ACTION_BAR_COLOR", "#AA0000").putExtra("ACTION_BAR_TEXT_COLOR", textColour);
        return Robolectric.buildActivity(PromoPostsActivity.class, intent);
    }
}
