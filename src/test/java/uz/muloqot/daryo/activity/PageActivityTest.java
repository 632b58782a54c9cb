/*
 * Robolectric tests for PageActivity, which gets a TITLE and POST_ID extra and shows the fetched
 * page HTML in its WebView through the application's content template. Each test starts the local
 * NewsServer or stops it to cut the network, builds the activity from the same intent, and waits
 * until the WebView shadow records a loadDataWithBaseURL call before asserting. Between them the
 * tests cover the templated page, the cached offline fallback, the error view with refresh, and
 * where tapped links are sent.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    /**
     * Expected base URL for the page; it ends in the same id 501 that intent() puts in POST_ID.
     */
    private static final String PAGE_URL = "http://news.example/api/1.1.9/post/view/501";

    /**
     * Runs before every test; isLatin is static state on DaryoApplication, so each test sets it
     * explicitly.
     */
    @Before
    public void template() {
        ((DaryoApplication) RuntimeEnvironment.getApplication()).setPostContentTemplate("<html><body>{{content}}</body></html>");
        DaryoApplication.isLatin = true;
    }

    @Test
    public void showsThePageHtmlInTheTemplate() {
        NewsServer.ensureStarted();
        PageActivity activity = start();

        ShadowWebView.LoadDataWithBaseURL loaded = waitForPage(activity);
        assertEquals(PAGE_URL, loaded.baseUrl);
        assertEquals("<html><body><p>Sayt yangiliklarni lotin va kirill yozuvida beradi.</p></body></html>", loaded.data);
        // The action bar title comes from the TITLE extra, not from the fetched page.
        assertEquals("Biz", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void failedHtmlShowsTheCachedPageOffline() throws Exception {
        NewsServer.ensureStarted();
        // IntroActivity fills the cache, so the wait covers its finish, a cached page 501, and the
        // weather and rates results before the page activity is built.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.until(() -> intro.isFinishing() && intro.getCachedPosts().getPage(501L) != null
                && DaryoApplication.weatherResult != null && DaryoApplication.ratesResult != null);

        NewsServer server = NewsServer.ensureStarted();
        // Counts the requests answered so far, so the loop below only looks at requests made after
        // the new activity is created.
        int answered = server.getAnswered().size();
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent()).create().get();
        // the post is answered while the main looper waits; the HTML request it leads to then fails
        for (int i = 0; i < 1000 && !server.getAnswered().subList(answered, server.getAnswered().size())
                .contains("/api/1.1.9/post/"); i++) {
            // Polls at most 1000 times at 10 ms, about ten seconds; contains on the sublist
            // matches a whole answered path equal to "/api/1.1.9/post/".
            Thread.sleep(10);
        }
        server.stop();

        ShadowWebView.LoadDataWithBaseURL loaded = waitForPage(activity);
        // Falling back to the cached copy marks the activity offline.
        assertTrue(activity.isOffline());
        assertTrue(loaded.data.contains("Sayt yangiliklarni"));
        // the page's offline script is called once the page has loaded
        WebView webView = activity.findViewById(R.id.webView);
        // Nothing has gone through loadUrl yet, so the javascript call checked below can only come
        // from the onPageFinished call.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the client's onPageFinished is called by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE_URL);
        assertEquals("javascript:offlineMode()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkShowsTheErrorUntilRefreshLoadsThePage() throws Exception {
        // ensureStarted().stop() makes sure the server exists and then stops it, so the first load
        // fails.
        NewsServer.ensureStarted().stop();
        PageActivity activity = start();
        View error = activity.findViewById(R.id.networkErrorContainer);
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());

        // The server is running again before the click, so the refresh can load the page and hide
        // the error container.
        NewsServer.ensureStarted();
        activity.findViewById(R.id.refreshButton).performClick();
        waitForPage(activity);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void linksOpenThePostTheBrowserOrAnOutsideApp() {
        NewsServer.ensureStarted();
        PageActivity activity = start();
        waitForPage(activity);
        WebView webView = activity.findViewById(R.id.webView);

        // A portal post link is handled by the client and opens PostActivity with PAGE_TYPE 201
        // and POST_ID 1, matching the post-1 path segment.
        assertTrue(click(webView, "https://newsportal.example/2026/12/10/post-1/"));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(201, post.getIntExtra("PAGE_TYPE", 0));
        assertEquals(1L, post.getLongExtra("POST_ID", 0));

        // A link to any other http host opens the in-app BrowserActivity with the link in the URL
        // extra.
        click(webView, "http://elsewhere.example/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://elsewhere.example/a", browser.getStringExtra("URL"));

        click(webView, "mailto:desk@news.example");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // checkActivities(true) makes startActivity fail for intents nothing resolves; tel:100 has
        // no handler, so nothing is started and no exception reaches the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(webView, "tel:100");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Stands for a tap on a link by calling the WebView client's shouldOverrideUrlLoading
     * directly, returning whether the client handled it.
     */
    private static boolean click(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra("TITLE", "Biz").putExtra("POST_ID", 501L);
    }

    /**
     * setup() takes the activity through create, start and resume, so the fetch begins before the
     * test waits.
     */
    private static PageActivity start() {
        return Robolectric.buildActivity(PageActivity.class, intent()).setup().get();
    }

    /**
     * getLastLoadDataWithBaseURL stays null until HTML is handed to the WebView, so this waits for
     * that and returns the recorded call.
     */
    private static ShadowWebView.LoadDataWithBaseURL waitForPage(PageActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        TestSupport.until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL();
    }
}
