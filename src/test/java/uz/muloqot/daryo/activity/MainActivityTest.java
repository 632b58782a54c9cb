/*
 * Drives MainActivity under Robolectric against the local news server. openFeed and feed first run
 * IntroActivity, then start the main activity from the intent it produced, so each test sees the
 * feed, drawer and database as a real start leaves them. Tests click dialog items, drawer rows and
 * feed cards through shadows, and poll with TestSupport.until for background loads. They read
 * results from the adapter, the DAO, the settings and the started intents.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uz.droid.orm.criteria.Criteria;
import uz.droid.orm.criteria.Expression;
import uz.droid.orm.criteria.MatchMode;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.adapter.LeftMenuAdapter;
import uz.muloqot.daryo.adapter.NewsAdapter;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.callback.NewsCallback;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.AppRaterHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void feedLaysOutServedRowsSyncsTheCacheOnLatinAndPagesBackOnScroll() throws Exception {
        // On a fresh feed, row 0 is the featured post, row 1 the first ad slot and row 8 the
        // second, out of 13 rows in all.
        MainActivity main = openFeed();
        NewsAdapter adapter = adapter(main);
        assertTrue(adapter.getItem(0).isFeatured());
        assertTrue(adapter.getItem(1).isFirstAd());
        assertTrue(adapter.getItem(8).isSecondAd());
        assertEquals(13, adapter.getItemCount());

        // The script choice dialog is the newest one after start-up. Its third entry is disabled,
        // and entry 0 picks Latin, which starts the cache sync waited on below.
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertFalse(choices.getAdapter().isEnabled(2));
        shadowOf(choices).performItemClick(0);
        PostDao dao = main.postDao;
        TestSupport.until(() -> dao.list(dao.createCriteria().add(Expression.eq("isPage", true))).size() == 2);
        Post synced = dao.list(dao.createCriteria().add(Expression.eq("isPage", false))).get(0);
        // Category tokens wrap each id in bars, as in |1|4|, so a LIKE on |id| anywhere matches a
        // whole id: |1| finds |1|4| but not |11|.
        Criteria byToken = dao.createCriteria().add(Expression.like("categoriesToken",
                "|" + synced.getCategoryIds().get(0) + "|", MatchMode.ANYWHERE));
        assertTrue(dao.list(byToken).stream().anyMatch(p -> p.getId().equals(synced.getId())));
        assertTrue(main.settings.isPostCached(synced.getId()));

        // Marking row 2 as viewed before the refresh lets the rebuilt rows show it as read.
        Post viewed = adapter.getItem(2);
        main.settings.setPostAsViewed(viewed.getId());
        // SwipeRefreshLayout keeps its listener in the private field mListener, and calling
        // onRefresh on it stands in for a pull-down gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                main.findViewById(R.id.swipe_refresh_layout), "mListener").onRefresh();
        TestSupport.until(() -> adapter(main) != adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Child views exist only after layout, which the helper forces at 480 by 1200 pixels.
        RecyclerView list = layout(main);
        View row = list.getChildAt(2);
        // The viewed post's title is disabled and its offline icon shows, while row 3 keeps an
        // enabled title.
        assertFalse(row.findViewById(R.id.newsTitle).isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.offlineIcon).getVisibility());
        assertTrue(list.getChildAt(3).findViewById(R.id.newsTitle).isEnabled());
        assertTrue(adapter(main).getItem(2).isPhoto());
        assertFalse(adapter(main).getItem(3).isPhoto());
        // The holder at position 5 carries the ad label, read through getLocaleString so the
        // expected text follows the chosen script.
        TextView promo = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.reklama);
        assertEquals(main.getLocaleString(R.string.reklama), promo.getText().toString());

        // Scrolling 4000 pixels down passes the last row and pages in older posts. The date
        // strings compare in time order only while they keep a fixed-width, year-first form like
        // the one cached uses.
        String lastDate = adapter(main).getItem(12).getDate();
        list.scrollBy(0, 4000);
        TestSupport.until(() -> adapter(main).getItemCount() > 13);
        assertTrue(adapter(main).getItem(13).getDate().compareTo(lastDate) < 0);
    }

    @Test
    public void cyrillicChoiceRestartsThroughIntroWithoutCountingARun() throws Exception {
        MainActivity main = openFeed();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Entry 1 of the script dialog turns Latin off, finishes the feed and restarts through
        // IntroActivity with IS_RESTART set.
        shadowOf(choices).performItemClick(1);

        assertFalse(main.settings.isLatin());
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_RESTART", false));
    }

    @Test
    public void failedLoadReadsTheCategoryFromTheDatabaseOrShowsTheEmptyView() throws Exception {
        MainActivity main = openFeed();
        PostDao dao = main.postDao;
        // Saves three cached Latin posts: post 1 in categories 1 and 4, post 2 in category 11, and
        // post 3 in category 2 as the oldest.
        dao.saveAll(Arrays.asList(cached(1, "|1|4|", "2026-01-02 10:00:00"), cached(2, "|11|", "2026-01-03 10:00:00"),
                cached(3, "|2|", "2026-01-01 10:00:00")));
        // With the server stopped, each load fails and the activity falls back to the database.
        NewsServer.ensureStarted().stop();
        ListView menu = main.findViewById(R.id.left_menu);

        // Drawer item 3 is the first category, as the drawer test shows. Only post 1 is read back
        // for it, shown featured as the first row, and no toast appears.
        shadowOf(menu).performItemClick(3);
        TestSupport.until(() -> adapter(main).getItemCount() == 1);
        assertEquals(1L, (long) adapter(main).getItem(0).getId());
        assertTrue(adapter(main).getItem(0).isFeatured());
        assertNull(ShadowToast.getLatestToast());

        // Item 5 is the third category, which none of the saved tokens names, so the empty view
        // shows and the adapter holds no rows.
        shadowOf(menu).performItemClick(5);
        TestSupport.until(() -> main.findViewById(R.id.noPosts).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(main).getItemCount());

        // Item 0 lists all three cached posts and, unlike a category, reports with a toast that
        // they come from the cache.
        shadowOf(menu).performItemClick(0);
        TestSupport.until(() -> adapter(main).getItemCount() == 3);
        assertEquals(main.getLocaleString(R.string.no_connection_showed_from_cache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerListsTheMenuOpensCategoriesPagesAndSettingsAndBackUnwinds() throws Exception {
        MainActivity main = openFeed();
        MenuResult menus = DaryoApplication.menuResult;
        ListView menu = main.findViewById(R.id.left_menu);
        LeftMenuAdapter items = (LeftMenuAdapter) menu.getAdapter();
        int categories = menus.getCategories().size();
        assertEquals(main.getLocaleString(R.string.all_posts), items.getItem(0).getTitle());
        assertTrue(items.getItem(1).isDivider() && items.getItem(2).isHeader());
        assertEquals(menus.getCategories().get(0).getTitle(), items.getItem(3).getTitle());
        Category page = items.getItem(5 + categories);
        assertEquals(menus.getPages().get(0).getTitle(), page.getTitle());
        assertTrue(items.getItem(items.getCount() - 2).isSettings());
        assertTrue(items.getItem(items.getCount() - 1).isCopyright());

        Category category = items.getItem(4);
        // Opening a category sets the action bar title to its name and reloads the feed with its
        // posts.
        shadowOf(menu).performItemClick(4);
        assertEquals(category.getTitle(), main.getSupportActionBar().getTitle());
        TestSupport.until(() -> adapter(main).getItemCount() > 3);
        assertTrue(adapter(main).getItem(2).hasCategory(category.getId()));

        // A page row opens PostActivity with PAGE_TYPE 204 and the page id as POST_ID instead of
        // changing the feed.
        shadowOf(menu).performItemClick(5 + categories);
        Intent pageIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), pageIntent.getComponent().getClassName());
        assertEquals(204, pageIntent.getIntExtra("PAGE_TYPE", 0));
        assertEquals(page.getId(), (Long) pageIntent.getLongExtra("POST_ID", 0));

        shadowOf(menu).performItemClick(items.getCount() - 2);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settle(drawer).isDrawerOpen(menu));
        // Back unwinds one step at a time: it closes the drawer, then leaves the category for the
        // main feed titled daryo, then finishes.
        main.onBackPressed();
        assertFalse(settle(drawer).isDrawerOpen(menu));
        assertEquals(category.getTitle(), main.getSupportActionBar().getTitle());
        main.onBackPressed();
        assertEquals(main.getLocaleString(R.string.daryo), main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Result code 3 from the settings screen starts a new activity with IS_RESTART set.
        shadowOf(main).receiveResult(settings, 3, null);
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("IS_RESTART", false));
    }

    @Test
    public void reloadIsDueFifteenMinutesAfterTheLastLoad() throws Exception {
        ActivityController<MainActivity> controller = feed();
        MainActivity main = controller.get();
        NewsAdapter first = adapter(main);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TestSupport.until(() -> adapter(main) != first);
        // Fourteen minutes after the refresh, a resume leaves the swipe idle. Two more minutes,
        // sixteen in all, pass the fifteen-minute mark, so the next resume starts a reload and the
        // spinner shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(swipe.isRefreshing());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(swipe.isRefreshing());
    }

    @Test
    public void cyrillicDrawerShowsTheCyrillicTwins() throws Exception {
        // The Cyrillic setting is written before the feed opens, so the drawer shows each
        // category's and page's Cyrillic twin at the same positions as the Latin titles.
        TestSupport.settings().setLatin(false);
        MainActivity main = openFeed();
        LeftMenuAdapter items = (LeftMenuAdapter) ((ListView) main.findViewById(R.id.left_menu)).getAdapter();
        MenuResult menus = DaryoApplication.menuResult;
        assertEquals(menus.getCategories().get(0).getCyrillic().getTitle(), items.getItem(3).getTitle());
        assertEquals(menus.getPages().get(0).getCyrillic().getTitle(),
                items.getItem(5 + menus.getCategories().size()).getTitle());
    }

    @Test
    public void rateCardTakesTheFirstAdSlotAndItsYesButtonsLikeAndOpenTheStorePage() throws Exception {
        // Writing the rater state before opening the feed makes the rate card take row 1, the
        // first ad slot.
        showRateCard();
        MainActivity main = openFeed();
        assertTrue(adapter(main).getItem(1).isTypeRate());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the store's web address. With checkActivities on, starting an
        // intent nobody resolves throws, so the activity that starts must be this web address.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main.getApplication()).checkActivities(true);

        View card = layout(main).getChildAt(1);
        // Yes to liking, then yes to rating, sets the status to liked and opens the web store
        // page.
        click(card, R.id.rate_are_you_like_yes);
        click(card, R.id.rate_this_app_yes);
        assertEquals(AppRaterHelper.STATUS_LIKED, main.settings.getAppRater().getStatus());
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void rateCardNoThenYesRecordsTheEmailAndWritesToSupport() throws Exception {
        showRateCard();
        MainActivity main = openFeed();
        View card = layout(main).getChildAt(1);
        // No to liking leads to the email question, and yes there sets the email-sent status and
        // starts a mailto SENDTO intent.
        click(card, R.id.rate_are_you_like_no);
        click(card, R.id.rate_email_yes);
        assertEquals(AppRaterHelper.STATUS_EMAIL_SENT, main.settings.getAppRater().getStatus());
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void previousNewsAreAskedForByPostIdAndScript() {
        List<NewsResult> answers = new ArrayList<>();
        // Asks for news before post 36 with script argument k and collects the callback's result
        // into the list the poll below watches.
        openFeed().daryoApi.getPreviousNews(36L, "k", new NewsCallback() {
            @Override
            public void success(NewsResult result) {
                answers.add(result);
            }
        });
        TestSupport.until(() -> !answers.isEmpty());
        assertEquals("Янги йил байрами дастури эълон қилинди", answers.get(0).getPosts().get(0).getTitle());
    }

    /**
     * A tap, then a frame: ButterKnife takes the next click only after the main looper ran.
     */
    private static void click(View card, int id) {
        card.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The prompt was shown in this session, so the rater is on.
     */
    private static void showRateCard() {
        // Writes status 1 with the current time as its last update, as JSON under APP_RATE in the
        // default preferences. commit writes at once, so the feed opened next sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("APP_RATE",
                "{\"status\":1,\"last_status_updated_time\":" + System.currentTimeMillis() + "}").commit();
    }

    private static Post cached(long id, String token, String date) {
        // Builds a Latin post with a category token in bar form and a date string set directly on
        // the field.
        Post post = new Post(id, "Cached " + id, "<p>" + id + "</p>", null);
        post.date = date;
        post.setIsLatin(true);
        post.setCategoriesToken(token);
        return post;
    }

    /**
     * The feed as the first run opens it: IntroActivity loads from the server and starts it.
     */
    static ActivityController<MainActivity> feed() {
        NewsServer.ensureStarted();
        // Clearing the static menu makes IntroActivity fetch it again rather than reuse one from
        // an earlier test.
        DaryoApplication.menuResult = null;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // IntroActivity finishes once loading is done, and the intent it started is reused to open
        // MainActivity as a real start would.
        TestSupport.until(intro::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
    }

    static MainActivity openFeed() {
        return feed().get();
    }

    /**
     * Runs the drawer's slide as frames would: Robolectric draws nothing, so computeScroll is called here.
     */
    private static DrawerLayout settle(DrawerLayout drawer) {
        // Fifty frames of 16 ms, about 800 ms of clock, cover the drawer's slide.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer;
    }

    static NewsAdapter adapter(MainActivity main) {
        return (NewsAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
    }

    static RecyclerView layout(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }
}
