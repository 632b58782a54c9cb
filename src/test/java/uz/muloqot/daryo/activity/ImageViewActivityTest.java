package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @Test
    public void pagesThroughThePostPhotosFromTheGivenIndex() {
        NewsServer.ensureStarted();
        // Post 7 with index 2: three photos, opened on the third.
        ImageViewActivity activity = start(7, 2);
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Pager children are not kept in adapter order, so the page is found by the position in
        // its layout params.
        View page = page(pager, 2);
        // Waits for the image loader to set the drawable; only then are the progress bar and
        // overlay expected to be gone.
        TestSupport.until(() -> ((PhotoView) page.findViewById(R.id.iv_photo)).getDrawable() != null);
        assertEquals(View.GONE, page.findViewById(R.id.progressbar1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.overlayView).getVisibility());
    }

    @Test
    public void failedPhotoOffersRetryOnItsOwnPage() throws Exception {
        // Stopping the server makes the load fail. Clearing the memory cache keeps an image loaded
        // by an earlier test from being shown without a request.
        NewsServer.ensureStarted().stop();
        ImageLoader.getInstance().clearMemoryCache();
        ViewPager pager = start(13, 1).findViewById(R.id.pager);
        View page = page(pager, 1);
        View overlay = page.findViewById(R.id.overlayView);
        TestSupport.until(() -> overlay.getVisibility() == View.VISIBLE);

        // The server comes back before refresh is pressed, so the retry on this page can succeed.
        NewsServer.ensureStarted();
        page.findViewById(R.id.button_refresh).performClick();
        TestSupport.until(() -> ((PhotoView) page.findViewById(R.id.iv_photo)).getDrawable() != null);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Starts it as PostActivity does for an image link, with the post's JSON (the server's photo
     * names: p{id}-{n}.png).
     */
    private static ImageViewActivity start(long id, int index) {
        StringBuilder photos = new StringBuilder();
        for (int n = 1; n <= 3; n++) {
            photos.append(n > 1 ? "," : "").append("{\"url\":\"http://news.example/img/p").append(id).append('-').append(n)
                    .append(".png\",\"original_url\":\"http://news.example/img/p").append(id).append('-').append(n).append("-o.png\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("PHOTO_INDEX", index).putExtra("POST_BODY", "{\"id\":" + id + ",\"photos\":[" + photos + "]}");
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    private static View page(ViewPager pager, int position) {
        try {
            // Reads the pager's position field on each child's layout params through reflection.
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (field.getInt(pager.getChildAt(i).getLayoutParams()) == position) {
                    return pager.getChildAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no page " + position);
    }
}
