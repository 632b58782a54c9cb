/*
 * Opens a story from its JSON extra and checks that its three posts load from the local server,
 * then that tapping one opens the post pager at that post. Posts reach the pager through
 * `DaryoApplication.temporaryHolder`, and the intent carries only the position.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    @Test
    public void listsTheStorysPostsAndOpensOneAtItsPlace() throws Exception {
        NewsServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class)
                .putExtra("STORY", "{\"id\":27,\"title\":\"Orol dengizi taqdiri\",\"isTypeStory\":true}");
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvItems);
        // Posts load in the background. The adapter reaching three items marks the load as done.
        TestSupport.until(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Orol dengizi taqdiri", activity.getSupportActionBar().getTitle());

        // Raw sizes passed as measure specs carry no mode bits, so they count as UNSPECIFIED with
        // those sizes. This still lets every row be laid out and clicked.
        rows.measure(1000, 2000);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(1).performClick();
        // The click's work is posted, so the looper must run before the started intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("POSITION", -1));
        // The holder carries all three story posts, not just the tapped one, so the pager can
        // swipe between them.
        assertEquals(3, DaryoApplication.temporaryHolder.length);
        NewPostActivity posts = Robolectric.buildActivity(NewPostActivity.class, next).setup().get();
        assertEquals(1, ((ViewPager) posts.findViewById(R.id.pager)).getCurrentItem());
        // Slot 1 is parsed back with Moshi to check that the holder's order matches the list's
        // order.
        Post opened = new Moshi.Builder().build().adapter(Post.class).fromJson(DaryoApplication.temporaryHolder[1]);
        assertEquals("Orol bo'yida yangi o'rmonlar", opened.getTitle());
    }
}
