/*
 * Opens NewPostActivity under Robolectric with posts fetched from the local news server and turned
 * into the Moshi JSON that the lists hand on, then checks what the current pager page renders and
 * does. open waits until the page's WebView has received the template HTML, page reaches the
 * current fragment's view, and tap feeds link requests straight to the WebView client.
 * DaryoApplication.fontSize is static and shared, so startUp resets it before each test.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.moshi.Moshi;

import io.realm.Realm;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.fragment.WebVIewFragment;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.model.NewsCached;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.model.PostCached;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.slidepager.SlidePagerActivity;

@RunWith(RobolectricTestRunner.class)
public class NewPostActivityTest {

    /** Runs the program's start-up (template, menu, offline cache) and empties the favourites. */
    @Before
    public void startUp() {
        TestSupport.launch();
        TestSupport.clearFavourites();
        DaryoApplication.fontSize = 100;
    }

    @Test
    public void pagesOverTheHandedPostsAndRendersTheOneAtPositionInTheTemplate() {
        // Set before opening, 120 becomes the WebView text zoom of the rendered page.
        DaryoApplication.fontSize = 120;
        // Position 1 of two posts, so the page shown is post 19 while the pager still holds both.
        NewPostActivity activity = open(1, listed(1), listed(19), null);
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = page(activity);

        assertEquals(2, pager.getAdapter().getCount());
        String html = shadow(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html>") && html.contains("Hunarmandlar kulolchilik buyumlarini"));
        assertEquals(120, content(page).getSettings().getTextZoom());
        assertEquals("Boshqa xabarlar", ((TextView) page.findViewById(R.id.anotherNews)).getText().toString());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rvItems)).getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheCachedCopyElseTheErrorText() throws Exception {
        // Post 19 must be in the application's offline cache before the server goes down, so the
        // test polls until it appears.
        TestSupport.until(() -> ((DaryoApplication) RuntimeEnvironment.getApplication()).getCachedPosts().getPost(19L) != null);
        // Both posts are fetched while the server still runs, since listed needs it, so this line
        // must come before stop.
        String cached = listed(19), notCached = listed(1);
        NewsServer.ensureStarted().stop();

        // Page 0 is the cached post 19 and renders from the cache, while page 1, post 1, has no
        // copy and shows the error text.
        NewPostActivity activity = Robolectric.buildActivity(NewPostActivity.class, intent(0, cached, notCached)).setup().get();
        TestSupport.until(() -> shadow(page(activity)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadow(page(activity)).getLastLoadDataWithBaseURL().data.contains("Hunarmandlar"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // After the pager moves to 1, page reads the new current page.
        TextView error = page(activity).findViewById(R.id.errorMessage);
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Xabar yuklanmadi. Internet bilan aloqani tekshirib ko‘ring.", error.getText().toString());
    }

    @Test
    public void favouriteToggleSavesOrRemovesThePostAndSwitchesTheIconInBothBars() {
        View page = page(open(0, listed(19)));
        Realm realm = Realm.getDefaultInstance();

        // The first bar's button saves the post in Realm both as a NewsCached list entry and as a
        // PostCached full post, and both bars show the full icon.
        click(page, R.id.favouriteClick);
        assertEquals("Xalqaro ko'rgazmada milliy hunarmandlar", realm.where(NewsCached.class).equalTo("id", 19L).findFirst().title);
        assertNotNull(realm.where(PostCached.class).equalTo("id", 19L).findFirst());
        assertIcons(page, R.drawable.fav_full);

        // The second bar's button undoes it, so either bar toggles the same state.
        click(page, R.id.favouriteClickTwo);
        assertEquals(0, realm.where(NewsCached.class).findAll().size());
        assertEquals(0, realm.where(PostCached.class).findAll().size());
        assertIcons(page, R.drawable.article_favorite);
    }

    @Test
    public void shareSendsThePostsShareText() {
        NewPostActivity activity = open(0, listed(19));
        // Share sends ACTION_SEND with the site name, the title and the post's link as the text.
        click(page(activity), R.id.shareClickTwo);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Newsportal: Xalqaro ko'rgazmada milliy hunarmandlar — https://newsportal.example/2026/12/14/post-19/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontScreenChangesTheZoomAndThePostRerendersOnReturn() {
        NewPostActivity activity = open(0, listed(19));
        click(page(activity), R.id.fontClick);
        // The font screen is started for a result, and it is built here from that intent.
        IntentForResult font = shadowOf(activity).getNextStartedActivityForResult();

        FontActivity fontActivity = Robolectric.buildActivity(FontActivity.class, font.intent).setup().get();
        ((SeekBar) fontActivity.findViewById(R.id.fontSeek)).setProgress(10);
        // Moving the seek bar to 10 sets the static size to 150 at once, before any result is
        // returned.
        assertEquals(150, DaryoApplication.fontSize);
        // RESULT_OK on return makes the post render again with the new zoom.
        shadowOf(activity).receiveResult(font.intent, Activity.RESULT_OK, null);
        assertEquals(150, content(page(activity)).getSettings().getTextZoom());
    }

    @Test
    public void relatedPostOpensFurtherPostsWhoseHomeClosesBackHome() throws Exception {
        NewPostActivity activity = open(0, listed(19));
        RecyclerView related = page(activity).findViewById(R.id.rvItems);
        // The related list is measured and laid out by hand so its first row exists to click.
        related.measure(1000, 1000);
        related.layout(0, 0, 1000, 1000);
        related.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The related post opens another NewPostActivity for a result, at position 0, with post 12
        // as the first JSON in POSTS.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewPostActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.intent.getIntExtra("POSITION", -1));
        Post post = new Moshi.Builder().build().adapter(Post.class).fromJson(next.intent.getStringArrayExtra("POSTS")[0]);
        assertEquals(Long.valueOf(12), post.getId());

        // A RESULT_OK from it finishes this activity as well, so a chain of posts closes back at
        // once.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksRouteByHostAndPath() {
        NewPostActivity activity = open(0, listed(19));
        View page = page(activity);
        String body = shadow(page).getLastLoadDataWithBaseURL().data;
        // Takes the first link wrapping an image, where 9 skips the opening anchor text up to the
        // quote.
        String photo = body.substring(body.indexOf("<a href=\"") + 9, body.indexOf("\"><img"));

        // an image link opens the gallery at its photo
        tap(page, photo.replace("-1-o.jpg", "-2-o.jpg"));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidePagerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("sliderpageractivity.extra.position", -1));
        SlidePagerActivity slides = Robolectric.buildActivity(SlidePagerActivity.class, gallery).setup().get();
        assertEquals("Xalqaro ko'rgazmada milliy hunarmandlar (2/3)", ((TextView) slides.findViewById(R.id.caption)).getText().toString());

        // a post link on the portal loads in place
        tap(page, "https://newsportal.example/2026/12/10/post-1/");
        // A post link on the portal's own host loads that post into the same page, and no activity
        // is started.
        TestSupport.until(() -> shadow(page).getLastLoadDataWithBaseURL().data.contains("Yangi bekat"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // any other host goes to an outside viewer
        tap(page, "https://xnewsportal.example/2026/12/10/post-1/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // A mailto link is handed on unchanged as the intent's data.
        tap(page, "mailto:info@newsportal.example");
        assertEquals("mailto:info@newsportal.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rPhpLinkOpensWebViewFragmentShowingItsUrl() {
        NewPostActivity activity = open(0, listed(19));
        // An r.php link on the portal replaces flContent with WebVIewFragment loading that
        // address. Back removes it, and the bar title returns to Daryo.
        tap(page(activity), "https://newsportal.example/r.php?u=1");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertTrue(web instanceof WebVIewFragment);
        assertEquals("https://newsportal.example/r.php?u=1",
                shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Daryo", activity.getSupportActionBar().getTitle());
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertIcons(View page, int icon) {
        // Both bars carry a favourite icon, and both must show the same drawable.
        for (int id : new int[]{R.id.favourite, R.id.favouriteTwo}) {
            assertEquals(icon, shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
    }

    /** A tap on a link in the post, as the WebView hands it to its client. */
    private static void tap(View page, String url) {
        // Builds a main-frame GET with a user gesture and no redirect, the case a tap on a link
        // produces.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // Calls the client's shouldOverrideUrlLoading directly, since the shadow WebView loads
        // nothing itself.
        shadow(page).getWebViewClient().shouldOverrideUrlLoading(content(page), request);
    }

    private static WebView content(View page) {
        return page.findViewById(R.id.content);
    }

    private static ShadowWebView shadow(View page) {
        return shadowOf(content(page));
    }

    private static View page(NewPostActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // instantiateItem on the current item hands back the fragment the pager already holds, so
        // its view is the page on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static Intent intent(int position, String... posts) {
        // POSTS is an array of post JSON strings, and POSITION is the index shown first.
        return new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)
                .putExtra("POSTS", posts).putExtra("POSITION", position);
    }

    private static NewPostActivity open(int position, String... posts) {
        NewPostActivity activity = Robolectric.buildActivity(NewPostActivity.class, intent(position, posts)).setup().get();
        TestSupport.until(() -> shadow(page(activity)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    /** The post as the lists hand it on: the server's post as Moshi JSON. */
    static String listed(long id) {
        Post[] post = new Post[1];
        // Loads the post through NewsManager as the app does and waits for the callback, where an
        // error is rethrown as an AssertionError.
        new NewsManager(RuntimeEnvironment.getApplication(), true).loadPost(id, new LoaderCallback() {
            public void onComplete(Object data) {
                post[0] = ((PostResult) data).getPost();
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        TestSupport.until(() -> post[0] != null);
        // Serialised with a plain Moshi adapter, the form the activities read back from POSTS.
        return new Moshi.Builder().build().adapter(Post.class).toJson(post[0]);
    }
}
