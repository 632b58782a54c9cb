package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.Cyrill;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void withoutServerShowsNetworkErrorAndRetriesOnRefresh() throws Exception {
        NewsServer.ensureStarted().stop();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        View error = activity.findViewById(R.id.networkErrorContainer);

        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());

        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void cyrillicScriptTakesTextsAndLogoFromTheCyrillicTable() throws Exception {
        NewsServer.ensureStarted().stop();
        TestSupport.settings().setLatin(false);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Cyrill cyrill = new Cyrill();

        assertEquals(cyrill.getText(R.string.logo_subtitle), text(activity, R.id.logoSubtitle));
        assertEquals(cyrill.getText(R.string.network_error_text), text(activity, R.id.networkErrorMessage));
        assertEquals(cyrill.getText(R.string.refresh), text(activity, R.id.refreshButton));
        ImageView logo = activity.findViewById(R.id.logo);
        assertEquals(R.drawable.logo_cyrill, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    private static String text(IntroActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
