package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.adapter.NewsAdapter;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.Cyrill;
import uz.muloqot.daryo.util.DateUtil;
import uz.muloqot.daryo.util.Settings;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void withoutServerShowsNetworkErrorAndRetriesOnRefresh() throws Exception {
        // With the server stopped every request fails, so the error view must appear and the
        // progress bar must hide.
        NewsServer.ensureStarted().stop();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        View error = activity.findViewById(R.id.networkErrorContainer);

        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());

        // Refresh swaps the error for the progress bar at once, before the retried request fails
        // and brings the error back.
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void cyrillicScriptTakesTextsAndLogoFromTheCyrillicTable() throws Exception {
        NewsServer.ensureStarted().stop();
        // The script is set to Cyrillic before the activity is built, so its texts are compared
        // with the Cyrill table rather than the resources.
        TestSupport.settings().setLatin(false);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Cyrill cyrill = new Cyrill();

        assertEquals(cyrill.getText(R.string.logo_subtitle), text(activity, R.id.logoSubtitle));
        assertEquals(cyrill.getText(R.string.network_error_text), text(activity, R.id.networkErrorMessage));
        assertEquals(cyrill.getText(R.string.refresh), text(activity, R.id.refreshButton));
        ImageView logo = activity.findViewById(R.id.logo);
        // The logo must come from the Cyrillic drawable's resource id.
        assertEquals(R.drawable.logo_cyrill, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void firstRunKeepsTemplateMenusAndNewsAndOpensTheFeedOfServedPosts() throws Exception {
        NewsServer.ensureStarted();
        // Clears the menus held in the static field so this run does not start with menus left by
        // another test.
        DaryoApplication.menuResult = null;
        Settings settings = TestSupport.settings();
        settings.setGoogleAnalyticsEnabled(true);
        settings.setExternalTrafficDisabled(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro finishes once it has started the next screen, which marks the end of its
        // loading.
        TestSupport.until(activity::isFinishing);

        // The first run stores the post template, the menus and the news as files in the app's
        // files directory.
        assertTrue(Arrays.asList(activity.fileList()).containsAll(Arrays.asList("post.tmpl", "menus.json", "news.json")));
        assertTrue(app().getPostContentTemplate().contains("{{content}}"));
        assertFalse(settings.isGoogleAnalyticsEnabled());
        assertFalse(settings.isExternalTrafficDisabled());
        // A first run counts as one app run, unlike the restart below, which leaves the count at
        // 0.
        assertEquals(1, activity.settings.getAppRater().getAppRunCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertFalse(next.hasExtra("FROM_CACHE"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Laying out the list creates its children so row 2 can be read.
        list.layout(0, 0, 480, 4000);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        Post first = app().getCachedNews().getPosts().get(0);
        // Position 0 holds a featured item, and the first cached post appears at position 2, both
        // in the adapter and on screen.
        assertTrue(adapter.getItem(0).isFeatured());
        assertEquals(first.getTitle(), adapter.getItem(2).getTitle());
        assertEquals(first.getTitle(), ((TextView) list.getChildAt(2).findViewById(R.id.newsTitle)).getText().toString());
    }

    @Test
    public void launchFromCacheDropsOldPostsMarksTheNewestFeaturedAndTheFeedFetchesAgain() throws Exception {
        NewsServer.ensureStarted();
        Settings settings = TestSupport.settings();
        settings.setAlphabetSelected();
        app().setPostContentTemplate("<p>{{content}}</p>");
        // The one category "Eski" lets the last check tell refetched menus apart by their size
        // above one.
        app().saveMenusToCache(new Gson().fromJson("{categories:[{id:9,title:Eski}],pages:[]}", MenuResult.class));
        PostDao dao = new PostDao(app(), new Gson());
        // One day is 86,400,000 milliseconds.
        long day = 24 * 3600 * 1000L;
        // Post 1 is 40 days old and post 2 one day old, both Latin news. Post 3 is a page and post
        // 4 is not Latin. After the restart, post 1 is gone and the news holds only post 2, marked
        // featured. Post 3 is the first cached page.
        dao.saveAll(Arrays.asList(post(1, 40 * day, true, false), post(2, day, true, false),
                post(3, 0, true, true), post(4, 0, false, false)));

        // The IS_RESTART extra makes the intro load from cache, and it hands FROM_CACHE to the
        // next screen.
        Intent restart = new Intent(app(), IntroActivity.class).putExtra("IS_RESTART", true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, restart).setup().get();
        TestSupport.until(activity::isFinishing);

        assertEquals(0, activity.settings.getAppRater().getAppRunCount());
        assertNull(dao.get(1L));
        List<Post> news = app().getCachedNews().getPosts();
        assertEquals(1, news.size());
        assertTrue(news.get(0).getId() == 2L && news.get(0).isFeatured());
        assertEquals(3L, (long) app().getCachedPages().get(0).getId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("FROM_CACHE", false));

        // The feed opened from cache fetches again, so the wait ends only when more posts, more
        // categories and a new template have replaced the cached ones.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.until(() -> app().getCachedNews().getPosts().size() > 1
                && app().getCachedMenus().getCategories().size() > 1
                && !app().getPostContentTemplate().startsWith("<p>"));
    }

    /**
     * Dates the post age milliseconds before now, in the database's date format.
     */
    private static Post post(long id, long age, boolean latin, boolean page) {
        Post post = new Post(id, "Post " + id, "<p>" + id + "</p>", null);
        post.date = DateUtil.dbFormat(new Date(System.currentTimeMillis() - age));
        post.setIsLatin(latin);
        post.setIsPage(page);
        return post;
    }

    private static DaryoApplication app() {
        return (DaryoApplication) RuntimeEnvironment.getApplication();
    }

    private static String text(IntroActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
