/*
 * Robolectric tests for PostActivity across its PAGE_TYPE values: 200 takes a feed post as JSON in
 * POST, 201 a post by id, 202 a pushed post with TITLE and DATE, 204 a drawer page shown in a
 * separate pageWebView, and an ACTION_VIEW link can arrive from outside. Each test builds the
 * activity with setup(), waits for the WebView shadow to record loadDataWithBaseURL, and then
 * checks the header, the no-network views, the share menu or where a tapped link goes. Before that
 * the server is started or stopped, and the template set in setUp decides the exact HTML expected.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * A minimal template lets rendered HTML be compared literally, with the post body put in place
     * of {{content}}.
     */
    private static final String TEMPLATE = "<body>{{content}}</body>";
    /**
     * Prefix of post URLs; tests append the post id.
     */
    private static final String VIEW = "http://news.example/api/1.1.9/post/view/";
    /**
     * Expected start of the rendered HTML for post 36, the template's opening tag followed by the
     * body's first paragraph; the rest of the body is not asserted.
     */
    private static final String BODY_36 = "<body><p>Bayram konsertlari maydonlarda o'tadi.</p>";

    /**
     * The Robolectric application, cast so setUp can set the template on it.
     */
    private DaryoApplication app;

    @Before
    public void setUp() {
        app = (DaryoApplication) RuntimeEnvironment.getApplication();
        app.setPostContentTemplate(TEMPLATE);
    }

    @Test
    public void feedPostShowsHeaderAndBodyThenCountsAsViewedAfterThreeSeconds() {
        NewsServer.ensureStarted();
        // The post's url in the POST JSON becomes the WebView base URL checked below.
        PostActivity activity = start(new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 200)
                .putExtra("POST", "{\"id\":36,\"title\":\"Bayram\",\"date\":\"2026-12-17 15:12:00\",\"url\":\"" + VIEW + "36\"}"));

        assertEquals("Bayram", text(activity, R.id.titlePreview));
        // The DATE value is shown as hour:minute, then day, month name and year, spelled in Latin
        // here.
        assertEquals("15:12 | 17 dekabr 2026", text(activity, R.id.datePreview));
        WebView web = activity.findViewById(R.id.webView);
        TestSupport.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(VIEW + "36", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(BODY_36));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("</body>"));

        assertFalse(activity.settings.isPostViewed(36L));
        // Idling the main looper for three seconds is what flips the viewed flag to true and
        // raises the app-rater open count from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.settings.isPostViewed(36L));
        assertEquals(1, activity.settings.getAppRater().getPostOpenCount());
    }

    @Test
    public void drawerPageFillsThePageViewWithoutHeaderOrShareItem() {
        NewsServer.ensureStarted();
        PostActivity activity = start(new Intent(app, PostActivity.class)
                .putExtra("TITLE", "Biz haqimizda").putExtra("POST_ID", 501L).putExtra("PAGE_TYPE", 204));
        // Type 204 draws into pageWebView rather than webView.
        WebView page = activity.findViewById(R.id.pageWebView);

        TestSupport.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // replace turns System.lineSeparator() into \n, so the expected string holds on any
        // platform.
        assertEquals("<body><p>Sayt yangiliklarni lotin va kirill yozuvida beradi.</p>\n</body>",
                shadowOf(page).getLastLoadDataWithBaseURL().data.replace(System.lineSeparator(), "\n"));
        assertEquals("Biz haqimizda", activity.getSupportActionBar().getTitle());
        // The drawer page hides the scrolling post view and the title header, and toolbarMenuShare
        // returns null because the toolbar has no share item.
        assertEquals(View.GONE, activity.findViewById(R.id.webScrollView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.titlePreviewContainer).getVisibility());
        assertNull(toolbarMenuShare(activity));
    }

    @Test
    public void pushedPostShowsHeaderAtOnceAndRefreshRetriesWhenNothingIsStored() throws Exception {
        NewsServer.ensureStarted().stop();
        // setLatin(false) switches to Cyrillic, which is why the title and month below are spelled
        // in Cyrillic.
        TestSupport.settings().setLatin(false);
        PostActivity activity = start(new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 202)
                .putExtra("POST_ID", 36L).putExtra("TITLE", "Байрам").putExtra("DATE", "2026-12-17 15:12:00"));
        // Type 202 shows TITLE and DATE from the extras at once, while the fetch is still failing.
        assertEquals("Байрам", text(activity, R.id.titlePreview));
        assertEquals("15:12 | 17 декабрь 2026", text(activity, R.id.datePreview));

        View refresh = activity.findViewById(R.id.button_refresh);
        // With nothing stored for post 36, the failure shows the refresh button and error text and
        // hides the logo and webView.
        TestSupport.until(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.networkErrorText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());

        NewsServer.ensureStarted();
        refresh.performClick();
        WebView web = activity.findViewById(R.id.webView);
        TestSupport.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The base URL ends in 1036 rather than 36, so it comes from the server's answer and is
        // not built from POST_ID.
        assertEquals(VIEW + "1036", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void pushedPostLeftAloneAfterARotationGoesBackToIntro() {
        NewsServer.ensureStarted();
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class,
                new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 202).putExtra("POST_ID", 36L)).setup();
        controller.recreate();

        controller.get().finish();
        // The IntroActivity intent is read from the application shadow, not from the finished
        // activity's shadow.
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachablePostIsShownFromTheDatabase() throws Exception {
        NewsServer.ensureStarted().stop();
        // The post is saved through PostDao while the server is stopped, so only the database can
        // supply it.
        Post saved = new Post(36L, "Saqlangan", "<p>saqlangan matn</p>", VIEW + "36");
        saved.date = "2026-12-17 15:12:00";
        new PostDao(app, new Gson()).save(saved);
        PostActivity activity = start(new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 201).putExtra("POST_ID", 36L));
        WebView web = activity.findViewById(R.id.webView);

        TestSupport.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The stored body is wrapped in TEMPLATE and the stored title fills the header.
        assertEquals("<body><p>saqlangan matn</p></body>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("Saqlangan", text(activity, R.id.titlePreview));
    }

    @Test
    public void withoutHeaderFailureShowsTheFullNoNetworkView() throws Exception {
        NewsServer.ensureStarted().stop();
        PostActivity activity = start(new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 204).putExtra("POST_ID", 501L));

        // Type 204 has no header, so failure uses the full no-network view with the second refresh
        // button, logo, subtitle and message, and hides pageWebView.
        View refresh = activity.findViewById(R.id.button_refresh_2);
        TestSupport.until(() -> refresh.getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.logo, R.id.logoSubtitle, R.id.networkErrorMessage}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.pageWebView).getVisibility());
    }

    @Test
    public void linkFromOutsideIsFetchedByUrlAndSharedThroughRankedApps() {
        NewsServer.ensureStarted();
        for (String pkg : new String[]{"a.mail", "com.twitter.android", "b.notes", "org.telegram.messenger",
                "c.sms", "com.whatsapp", "d.drive"}) {
            // Registers seven text/plain ACTION_SEND targets, each labelled with its own package
            // name, so submenu titles equal package names.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        // An ACTION_VIEW intent with a portal link and no extras; the post is fetched by that URL.
        PostActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://newsportal.example/2026/12/17/post-36/"), app, PostActivity.class));
        WebView web = activity.findViewById(R.id.webView);
        TestSupport.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(BODY_36));

        MenuItem share = toolbarMenuShare(activity);
        assertTrue(share.isVisible());
        SubMenu apps = share.getSubMenu();
        // Three packages come first in a fixed rank, the rest keep registration order, and a
        // "Barchasi" entry ends the list holding all seven; d.drive, the last registered, appears
        // only inside that entry.
        String[] order = {"org.telegram.messenger", "com.whatsapp", "com.twitter.android", "a.mail", "b.notes", "c.sms", "Barchasi"};
        assertEquals(order.length, apps.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], apps.getItem(i).getTitle().toString());
        }
        assertEquals(7, apps.getItem(6).getSubMenu().size());

        // Identifier 2 selects the package listed third here; the shared text joins a prefix, the
        // post title from the server's answer and the post link.
        apps.performIdentifierAction(2, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getComponent().getPackageName());
        assertEquals("Daryo: Yangi yil bayrami dasturi e'lon qilindi — https://newsportal.example/2026/12/17/post-36/",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksRouteToRelatedPostsShareAppsAndTelegram() {
        PostActivity activity = withLinks();
        // A related link opens PostActivity as type 201 with id, title and date copied from the
        // matching related_links entry.
        Intent related = open(activity, "https://newsportal.example/2026/12/16/post-31/");
        assertEquals(201, related.getIntExtra("PAGE_TYPE", 0));
        assertEquals(31L, related.getLongExtra("POST_ID", 0));
        assertEquals("Bog'", related.getStringExtra("TITLE"));
        assertEquals("2026-12-16 14:47:00", related.getStringExtra("DATE"));

        // A known social share URL becomes an ACTION_SEND aimed at that site's app package, and a
        // tg: link with no app for it is sent to a download page.
        Intent facebook = open(activity, "https://www.facebook.com/sharer/sharer.php?u=x");
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("https://telegram.org/dl/android/", open(activity, "tg://resolve?domain=daryo").getDataString());

        // Without the ok app its share URL opens as a link; with an app for tg: the link itself opens.
        shadowOf(app).checkActivities(true);
        String okShare = "http://www.ok.ru/dk/?st.cmd=addShare&st._surl=x";
        browserFor(okShare);
        assertEquals(okShare, open(activity, okShare).getDataString());
        browserFor("tg://resolve?domain=daryo");
        assertEquals("tg://resolve?domain=daryo", open(activity, "tg://resolve?domain=daryo").getDataString());
    }

    @Test
    public void imageAndWebLinksOpenInsideTheAppOnlyWhenOnline() {
        PostActivity activity = withLinks();
        // The second photo's original_url opens ImageViewActivity at index 1, carrying the whole
        // post JSON in POST_BODY.
        Intent image = open(activity, "http://news.example/img/p36-2-o.png");
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("PHOTO_INDEX", -1));
        assertTrue(image.getStringExtra("POST_BODY").contains("\"original_url\":\"http://news.example/img/p36-2-o.png\""));
        // An image link that matches none of the post's photos opens at index 0; the uppercase
        // .JPEG still counts as an image.
        assertEquals(0, open(activity, "http://example.com/other.JPEG").getIntExtra("PHOTO_INDEX", -1));
        Intent web = open(activity, "www.example.com");
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("www.example.com", web.getStringExtra("URL"));
        assertEquals("mailto:news@example.com", open(activity, "mailto:news@example.com").getDataString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network a web link starts nothing, and the
        // no_connection_showed_from_cache toast is shown instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(open(activity, "http://example.com/"));
        assertEquals(app.getString(R.string.no_connection_showed_from_cache), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A feed post with a related link and two photos, as NewsAdapter hands it over.
     */
    private PostActivity withLinks() {
        NewsServer.ensureStarted();
        return start(new Intent(app, PostActivity.class).putExtra("PAGE_TYPE", 200).putExtra("POST",
                "{\"id\":36,\"title\":\"Bayram\",\"link\":\"https://newsportal.example/2026/12/17/post-36/\",\"related_links\":"
                        + "[{\"id\":31,\"title\":\"Bog'\",\"date\":\"2026-12-16 14:47:00\",\"link\":\"https://newsportal.example/2026/12/16/post-31/\"}],"
                        + "\"photos\":[{\"url\":\"a.png\",\"original_url\":\"http://news.example/img/p36-1-o.png\"},"
                        + "{\"url\":\"b.png\",\"original_url\":\"http://news.example/img/p36-2-o.png\"}]}"));
    }

    /**
     * Registers a browser package that resolves ACTION_VIEW for exactly this link, so the intent
     * resolves while checkActivities is on.
     */
    private void browserFor(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "e.browser";
        info.activityInfo.name = "e.browser.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /**
     * Taps a link in webView, asserts the client handled it, and returns the intent it started, or
     * null when none was started.
     */
    private static Intent open(PostActivity activity, String link) {
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MenuItem toolbarMenuShare(PostActivity activity) {
        // Idles the main looper so pending main-thread work has run before the toolbar menu is
        // read; findItem gives null when there is no share item.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share);
    }

    /**
     * setup() brings the activity to the resumed state before tests inspect it.
     */
    private static PostActivity start(Intent intent) {
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    private static String text(PostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
