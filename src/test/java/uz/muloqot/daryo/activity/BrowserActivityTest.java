package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void showsTheUrlExtraAddingTheSchemeToWwwLinks() {
        assertEquals("http://example.com/a", loaded("http://example.com/a"));
        assertEquals("http://www.example.com", loaded("www.example.com"));
    }

    /**
     * Builds and sets up the activity, then asks Robolectric's shadow of the webView for the last
     * URL it was told to load.
     */
    private static String loaded(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("URL", url);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
