/*
 * Checks the manual screen in Cyrillic script. It should have six slides, and both the caption and
 * the enlarged dot of the indicator should follow the current page. The fifth slide should show
 * its own picture, and the close button should finish the activity.
 */
package uz.muloqot.daryo.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ManualActivityTest {

    @Test
    public void sixSlidesWithCaptionsAndDotsFollowingThePageThenClose() {
        // The captions asserted below are Cyrillic, so the script flag is cleared before the
        // activity is built.
        DaryoApplication.isLatin = false;
        // setup() drives the activity through create, start and resume, so the slider, caption and
        // dots exist and page 0 is current when the first checks run.
        ManualActivity activity = Robolectric.buildActivity(ManualActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManualActivity.class)).setup().get();
        ViewPager slider = activity.findViewById(R.id.slider);
        TextView caption = activity.findViewById(R.id.manText);
        assertEquals(6, slider.getAdapter().getCount());
        assertTrue(caption.getText().toString().startsWith("Асосий саҳифа\n"));
        assertEquals(0, largestDot(activity));

        slider.setCurrentItem(4);
        TestSupport.until(() -> true);
        assertTrue(caption.getText().toString().startsWith("Афиша\n"));
        assertEquals(4, largestDot(activity));
        // For page 4 the adapter must give a ManualFragment whose tutorial image was loaded from
        // less_5; getCreatedFromResId is Robolectric's record of that resource id.
        ManualFragment slide = (ManualFragment) slider.getAdapter().instantiateItem(slider, 4);
        assertEquals(R.drawable.less_5, shadowOf(slide.tutorial.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Draws the dot indicator and gives the index of its largest dot, the current page's.
     */
    private static int largestDot(ManualActivity activity) {
        View dots = activity.findViewById(R.id.dotIndicator);
        // The indicator gets a fixed 300 by 24 size and layout so that draw has a non-empty area
        // to paint its dots into.
        dots.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
        dots.layout(0, 0, 300, 24);
        Canvas canvas = new Canvas();
        dots.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Exactly six circles are expected, one per slide; an extra or missing draw call fails
        // here before any radius is compared.
        assertEquals(6, shadow.getCirclePaintHistoryCount());
        int largest = 0;
        // The strict comparison keeps the lower index on a tie, so dots of equal size would report
        // index 0.
        for (int i = 1; i < 6; i++) {
            if (shadow.getDrawnCircle(i).radius > shadow.getDrawnCircle(largest).radius) {
                largest = i;
            }
        }
        return largest;
    }
}
