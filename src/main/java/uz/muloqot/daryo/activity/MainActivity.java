/*
 * Main news feed screen: a RecyclerView of posts with a side drawer of categories and pages, both
 * built from menu and news results that the application keeps cached. onCreate finishes at once
 * unless both cached results are present; init then fills the drawer and feed from them, asks for
 * an alphabet if none is chosen, and brings push registration in line with the setting. reloadNews
 * fetches the first page for the current categoryId and falls back to posts stored in the local
 * database when the request fails, while loadPreviousNews appends older posts as the list scrolls.
 * categoryId, isRefreshing and lastUpdatedTime are shared across these callbacks, and onResume
 * reloads once the last load is more than 15 minutes old.
 */
package uz.muloqot.daryo.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.droid.orm.DBCallback;
import uz.droid.orm.DatabaseQueue;
import uz.droid.orm.criteria.Criteria;
import uz.droid.orm.criteria.DBOrder;
import uz.droid.orm.criteria.Expression;
import uz.droid.orm.criteria.MatchMode;
import uz.fonus.gcm.GcmHelper;
import uz.fonus.gcm.GcmListener;
import uz.fonus.view.util.SimpleDividerItemDecoration;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.LanguageSelectAdapter;
import uz.muloqot.daryo.adapter.LeftMenuAdapter;
import uz.muloqot.daryo.adapter.NewsAdapter;
import uz.muloqot.daryo.api.BaseResult;
import uz.muloqot.daryo.api.CachePostsResult;
import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.TemplateResult;
import uz.muloqot.daryo.api.callback.BaseCallback;
import uz.muloqot.daryo.api.callback.CacheCallback;
import uz.muloqot.daryo.api.callback.CategoryCallback;
import uz.muloqot.daryo.api.callback.NewsCallback;
import uz.muloqot.daryo.api.callback.TemplateCallback;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.EndlessRecyclerOnScrollListener;

public class MainActivity extends BaseActivity {

  @Bind(R.id.recycler_view) RecyclerView recyclerView;
  @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
  @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
  @Bind(R.id.left_menu) ListView mDrawerList;
  @Bind(R.id.noPosts) View noPostsView;

  @Inject DaryoApi daryoApi;
  @Inject Gson gson;
  @Inject AppRaterHelper appRater;
  @Inject PostDao postDao;

  /**
   * Request code passed to SettingsActivity; onActivityResult matches on it to restart when the
   * language changed.
   */
  public static final int REQUEST_OPEN_SETTINGS = 0x65;
  /**
   * Date sent to the server as the cursor for the next older page; it keeps its previous value if
   * the adapter returns no last item.
   */
  private String lastPostDate;
  /**
   * True while a reload or an older-page request is running; the scroll listener does not start
   * loading more while it is set.
   */
  private boolean isRefreshing;
  /**
   * Selected category id, or null for the all-posts feed.
   */
  private Long categoryId;
  /**
   * Drawer row that stays checked; promo, settings and page rows restore this check instead of
   * taking it.
   */
  private int mCorrectItemPosition;
  /**
   * Set once any category has been opened; until then, a failed all-posts reload leaves the
   * current list untouched instead of reading the database.
   */
  private boolean isCategorySwitched = false;
  private NewsAdapter mAdapter;
  /**
   * elapsedRealtime of the last successful load, or null before one; isReloadRequired compares
   * against it.
   */
  private Long lastUpdatedTime;
  /**
   * Wall-clock time at which the refresh spinner was shown, used to keep it visible for at least
   * 1200 ms.
   */
  private long refreshIndicatorStartTime;
  /**
   * Created with the activity on the UI thread, so the delayed runnables that hide the spinner run
   * there.
   */
  private Handler handler = new Handler();
  /**
   * Controls the toast after a failed reload; it is cleared when a category is picked and set
   * again on pull-to-refresh or when all posts is picked.
   */
  private boolean showNoConnectionToast = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    setHomeAsUp();

    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    SimpleDividerItemDecoration divider = new SimpleDividerItemDecoration(this, R.drawable.line_divider);
    recyclerView.addItemDecoration(divider);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

    MenuResult menuResult = getDaryoApplication().getCachedMenus();
    NewsResult newsResult = getDaryoApplication().getCachedNews();
    // The drawer and feed are built from these cached results, so the screen closes instead of
    // showing an empty state; an empty post list counts as missing.
    if (menuResult == null || menuResult.getCategories() == null || newsResult == null || newsResult.getPosts() == null || newsResult.getPosts().isEmpty()) {
      finish();
      return;
    }

    init();

    // When the starting intent sets FROM_CACHE, templates, categories and a fresh news page are
    // requested at once; otherwise the cached data shown by init stays until a refresh.
    if (getIntent().getBooleanExtra("FROM_CACHE", false)) {
      loadTemplates();
      loadCategories();
      reloadNews(true);
    }

    recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
      @Override
      public void onLoadMore() {
        // Prevents an older-page request from starting while a reload or another page load is
        // still running.
        if (!isRefreshing) {
          loadPreviousNews();
        }
      }
    });

    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A manual refresh always reports a failure, even while inside a category.
        showNoConnectionToast = true;
        reloadNews(true);
      }
    });
  }

  /**
   * Finds the date of the newest non-page post of the current alphabet stored in the database. This
   * is null when there is none. The server is then asked for everything after that date, plus the
   * saved page ids.
   */
  private void loadCaches() {
    Criteria crit = postDao.createCriteria();
    crit.add(Expression.eq("isPage", false));
    crit.add(Expression.eq("isLatin", settings.isLatin()));
    crit.addOrder(DBOrder.desc("date"));
    // Only the newest matching post is needed, for its date.
    crit.setMaxResult(1);

    DatabaseQueue.getInstance().getAll(postDao, crit, new DBCallback() {
      @Override public void onComplete(Object obj) {
        String lastPostDate = null;
        if (obj != null) {
          List<Post> list = (List<Post>) obj;
          if (!list.isEmpty()) {
            Post p = list.get(0);
            lastPostDate = p.getDate();
          }
        }

        // Called from inside the database callback, so the request starts only after the lookup
        // has finished.
        daryoApi.getPostForCache(lastPostDate, settings.getSavedPagesIdSeq(), settings.getLangParam(), new CacheCallback() {
          @Override public void success(CachePostsResult result) {
            saveToDb(result);
          }
        });
      }
    });
  }

  /**
   * Writes a cache batch from the server into the database and stamps every post and page with the
   * alphabet selected now, so later queries that filter on isLatin find them.
   */
  private void saveToDb(CachePostsResult cache) {
    boolean isLatin = settings.isLatin();
    List<Post> posts = cache.getPosts();
    List<Long> cached = new ArrayList<>();
    if ( posts != null && !posts.isEmpty() ) {

      for(Post post: posts) {
        cached.add(post.getId());
        post.setIsLatin(isLatin);
        if (post.getCategoryIds() != null && !post.getCategoryIds().isEmpty()) {
          // Builds a token such as |3|17| for category ids 3 and 17; reloadNewsFromCache searches
          // for |id| anywhere in it, and the surrounding bars stop id 1 from matching 17.
          StringBuilder sb = new StringBuilder("|");
          for (Long id : post.getCategoryIds()) {
            sb.append(id);
            sb.append("|");
          }
          post.setCategoriesToken(sb.toString());
        }
      }

      DatabaseQueue.getInstance().saveAll(postDao, posts, null);
      // Only regular post ids are recorded; pages are not added to this list.
      settings.setPostsAsCached(cached);
    }

    posts = cache.getPages();
    if ( posts != null && !posts.isEmpty() ) {
      for (Post post : posts) {
        // Marked as pages so the post queries that filter on isPage false leave them out.
        post.setIsPage(true);
        post.setIsLatin(isLatin);
      }
      DatabaseQueue.getInstance().saveAll(postDao, posts, null);
    }
  }

  /**
   * Refreshes the drawer from the server: the result replaces the cached menus, its analytics and
   * external-traffic switches are copied into settings, and initLeftMenu rebuilds from the new
   * cache. Errors are ignored, which leaves the old drawer in place.
   */
  private void loadCategories() {
    daryoApi.getCategories(new CategoryCallback() {
      @Override
      public void success(MenuResult result) {
        getDaryoApplication().saveMenusToCache(result);
        settings.setGoogleAnalyticsEnabled(result.getEnableGoogleAnalytics());
        settings.setExternalTrafficDisabled(result.getDisableExternalTraffic());
        initLeftMenu();
      }

      @Override
      public void error(Exception ex) {
      }
    });
  }

  /**
   * Replaces the application's post body and title templates, each only when the server sends a
   * non-empty value; on error both keep their current values.
   */
  private void loadTemplates() {

    daryoApi.getTemplate(new TemplateCallback() {
      @Override
      public void success(TemplateResult result) {
        if(!TextUtils.isEmpty(result.getTemplate())) {
          getDaryoApplication().setPostContentTemplate(result.getTemplate());
        }
        if(!TextUtils.isEmpty(result.getTitleTemplate())) {
          getDaryoApplication().setPostTitleTemplate(result.getTitleTemplate());
        }
      }

      @Override
      public void error(Exception ex) {
      }
    });
  }

  /**
   * Fills the drawer and feed from the application's cache, then either shows the alphabet dialog
   * or starts loadCaches, and finally registers or unregisters for push to match the setting.
   */
  private void init() {
    initLeftMenu();

    showLanguageDialogIfRequired();

    onNewsLoad(getDaryoApplication().getCachedNews());

    if(settings.isPushEnabled()) {
      regToPush();
    } else {
      unregFromPush();
    }
  }

  private void initLeftMenu() {
    MenuResult result = getDaryoApplication().getCachedMenus();

    List<Category> categories = result.getCategories();
    List<Category> pages = result.getPages();
    List<Category> items = new ArrayList<>();
    // Row 0 is the all-posts entry; backToMainCategory checks the drawer by this position.
    items.add(new Category(null, getLocaleString(R.string.all_posts)));

    Category divider = new Category();
    divider.setIsDivider(true);
    items.add(divider);

    items.add(new Category(getLocaleString(R.string.categories), true));
    for(Category menuItem: categories)
    {
      if(menuItem == null) {
        continue;
      }

      if(isLatin()) {
        items.add(menuItem);
        continue;
      }

      if(menuItem.getCyrillic() != null) {
        items.add(menuItem.getCyrillic());
      }
    }

    divider = new Category();
    divider.setIsDivider(true);
    items.add(divider);

    items.add(new Category(getLocaleString(R.string.pages), true));

    for(Category menuItem: pages)
    {
      if(menuItem == null) {
        continue;
      }

      if(isLatin()) {
        // setPage makes the click handler open this row in PostActivity instead of filtering the
        // feed.
        menuItem.setPage(true);
        items.add(menuItem);
        continue;
      }

      if(menuItem.getCyrillic() != null) {
        menuItem.getCyrillic().setPage(true);
        items.add(menuItem.getCyrillic());
      }
    }

    Category settingsItem = new Category(getLocaleString(R.string.settings), false);
    settingsItem.setSettings(true);
    items.add(settingsItem);
    items.add(new Category(getString(R.string.copyright), false));

    LeftMenuAdapter leftMenuAdapter = new LeftMenuAdapter(this, items);
    mDrawerList.setAdapter(leftMenuAdapter);
    mDrawerList.setOnItemClickListener(leftMenuOnItemClick);
  }

  /**
   * Returns to the all-posts feed by checking row 0 and clearing categoryId. Cached news is shown
   * at once when there is any, with a reload only if the last load is over 15 minutes old; with no
   * cached posts it reloads straight away.
   */
  private void backToMainCategory() {
    mCorrectItemPosition = 0;
    mDrawerList.setItemChecked(mCorrectItemPosition, true);
    categoryId = null;
    getSupportActionBar().setTitle(getLocaleString(R.string.daryo));

    NewsResult newsResult = getDaryoApplication().getCachedNews();
    if(newsResult != null && newsResult.getPosts() != null && !newsResult.getPosts().isEmpty()) {
      onNewsLoad(newsResult);
      if (isReloadRequired()) {
        reloadNews(true);
      }
    } else {
      reloadNews(true);
    }
  }

  /**
   * Handles drawer taps by row kind. Promo, settings and page rows act without changing the
   * selection, so the previously checked row is checked again. Any other row whose id differs from
   * categoryId becomes the current category: a real category clears the list and turns the failure
   * toast off, while all posts restores the default title. The drawer closes after every tap.
   */
  private AdapterView.OnItemClickListener leftMenuOnItemClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      LeftMenuAdapter adapter = (LeftMenuAdapter) parent.getAdapter();
      Category item = adapter.getItem(position);

      if (item.isPromo()) {
        mDrawerList.setItemChecked(mCorrectItemPosition, true);
      } else if (item.isSettings()) {
        openSettings();
        mDrawerList.setItemChecked(mCorrectItemPosition, true);
      } else if (item.isPage()) {
        showPage(item.getTitle(), item.getId());
        mDrawerList.setItemChecked(mCorrectItemPosition, true);
      } else if (item.getId() != categoryId) {
        categoryId = item.getId();

        if (categoryId == null) {
          getSupportActionBar().setTitle(getLocaleString(R.string.daryo));
          showNoConnectionToast = true;
        } else {
          getSupportActionBar().setTitle(item.getTitle());
          showNoConnectionToast = false;
          // From now on, a failed all-posts reload may fall back to the database.
          isCategorySwitched = true;
          // Empties the list so the previous category's posts are not shown while the new ones
          // load.
          clearList();
        }

        mCorrectItemPosition = position;
        mDrawerList.setItemChecked(mCorrectItemPosition, true);
        reloadNews(true);
        analyticsOpenCategory(item.getTitle());
      }
      mDrawerLayout.closeDrawer(mDrawerList);
    }
  };

  /**
   * Requests posts older than the last adapter item for the current category and appends them;
   * isRefreshing stays set until the callback's complete runs.
   */
  private void loadPreviousNews(){

    isRefreshing = true;

    if(mAdapter != null){
      Post lastPost = mAdapter.getItem(mAdapter.getItemCount() - 1);
      if(lastPost != null){
        lastPostDate = lastPost.getDate();
      }
    }

    daryoApi.getPosts(categoryId, null, lastPostDate, null, null, settings.getLangParam(), new NewsCallback() {
      @Override
      public void success(NewsResult result) {
        List<Post> posts = result.getPosts();
        // add new rows
        onPreviousNewsLoad(result);
      }

      @Override
      public void error(Exception ex) {
      }

      @Override
      public void complete() {
        isRefreshing = false;
      }
    });
  }

  /**
   * Appends the older posts, marks photo posts, and redraws the list. It also resets
   * lastUpdatedTime, so scrolling counts as a fresh load for the 15-minute check. Unlike
   * onNewsLoad, it inserts no ad or rating rows.
   */
  private void onPreviousNewsLoad(NewsResult result) {
    lastUpdatedTime = SystemClock.elapsedRealtime();
    List<Post> news = new ArrayList<>();
    for(Post post: result.getPosts()){
      if (post != null) {
        mAdapter.add(post);
      }

      if (post != null && post.getTypePost() != null && (post.getTypePost().equals("photo") || post.getTypePost() == "photo")) {
        post.setIsPhoto(true);
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Back first closes an open drawer, then leaves a category for the all-posts feed, and only on
   * the all-posts feed lets the activity close.
   */
  @Override public void onBackPressed() {
    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
      mDrawerLayout.closeDrawer(mDrawerList);
    } else {
      if (categoryId != null) {
        backToMainCategory();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // Right after onCreate, lastUpdatedTime is null unless it was restored or set by a successful
    // reload, so no reload happens here.
    if (isReloadRequired()) {
      reloadNews(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        mDrawerLayout.openDrawer(Gravity.START);
        break;
      default:
        break;
    }

    // Every item is reported as handled, so none is passed on to the base class.
    return true;
  }

  private void showPage(String title, Long id) {
    Intent intent = new Intent(this, PostActivity.class);
    intent.putExtra("TITLE", title);
    intent.putExtra("POST_ID", id);
    intent.putExtra("PAGE_TYPE", C.FROM_PAGE_MENU);
    startActivity(intent);
  }

  private void openSettings() {
    startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_OPEN_SETTINGS);
  }

  /**
   * Reports a category open to Google Analytics and to a second tracker independently, each gated
   * by its own setting that loadCategories copies from the server.
   */
  private void analyticsOpenCategory(String category) {
    if ( settings.isGoogleAnalyticsEnabled()) {
      AnalyticsHelper.getInstance(this).trackGAEvent("ALL", getResources().getString(R.string.action_category), category, 1L);
    }

    if( !settings.isExternalTrafficDisabled() ) {
      AnalyticsHelper.getInstance(this).trackYMEvent(category);
    }
  }

  /**
   * Loads the first page for the current category. On success, lastUpdatedTime is stamped and the
   * list is rebuilt; on failure, the list comes from the database instead. complete clears the
   * spinner and isRefreshing, but no earlier than 1200 ms after the spinner was shown.
   */
  private void reloadNews(boolean showRefreshIndicator) {
    isRefreshing = true;

    if (showRefreshIndicator) {
      refreshIndicatorStartTime = System.currentTimeMillis();
      mSwipeRefreshLayout.post(new Runnable() {
        @Override public void run() {
          mSwipeRefreshLayout.setRefreshing(true);
        }
      });
    }

    daryoApi.getPosts(categoryId, null, null, null, null, settings.getLangParam(), new NewsCallback() {
      @Override
      public void success(NewsResult result) {
        // Only the all-posts feed is written to the application cache, so a category's results
        // never replace it.
        if(categoryId == null) {
          getDaryoApplication().saveNewsToCache(result);
        }
        lastUpdatedTime = SystemClock.elapsedRealtime();
        onNewsLoad(result);
      }

      @Override
      public void error(Exception ex) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Uses the field's value at failure time, so a category picked during the request decides
        // which stored posts are read.
        reloadNewsFromCache(categoryId);
        if( showNoConnectionToast ) {
          Toast.makeText(MainActivity.this, getLocaleString(R.string.no_connection_showed_from_cache), Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void complete() {
        final long minIndicatingDuration = 1200;
        long time = System.currentTimeMillis() - refreshIndicatorStartTime;
        // Example: if the request took 400 ms, the spinner stays for another 800 ms. A negative
        // span, possible if the wall clock is set back, hides it at once.
        if (time > minIndicatingDuration || time < 0) {
          mSwipeRefreshLayout.setRefreshing(false);
          isRefreshing = false;
        } else {
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              mSwipeRefreshLayout.setRefreshing(false);
              isRefreshing = false;
            }
          }, minIndicatingDuration - time);
        }
      }
    });
  }

  /**
   * Fallback after a failed reload. It queries up to 128 stored non-page posts of the current
   * alphabet, newest first, either for the given category through its token or for all posts. For
   * all posts, it does nothing until a category has been opened. The first result is flagged as
   * featured before the list is rebuilt, and an empty result shows the no-posts view.
   */
  private void reloadNewsFromCache(Long categoryId) {
    Criteria crit = null;
    if(categoryId == null) {
      if(isCategorySwitched) {
        crit = postDao.createCriteria();
        crit.add(Expression.eq("isPage", false));
        crit.add(Expression.eq("isLatin", settings.isLatin()));
        crit.addOrder(DBOrder.desc("date"));
        crit.setMaxResult(128);
      }
    } else {
      String cat = "|" + categoryId + "|";

      crit = postDao.createCriteria();
      crit.add(Expression.eq("isPage", false));
      crit.add(Expression.eq("isLatin", settings.isLatin()));
      crit.add(Expression.like("categoriesToken", cat, MatchMode.ANYWHERE));
      crit.addOrder(DBOrder.desc("date"));
      crit.setMaxResult(128);
    }

    if(crit != null) {
      DatabaseQueue.getInstance().getAll(postDao, crit, new DBCallback() {
        @Override public void onComplete(final Object obj) {
          // The result is handed to the UI thread before any view or adapter is changed.
          runOnUiThread(new Runnable() {
            @Override public void run() {
              List<Post> posts = (List<Post>) obj;
              if (posts.isEmpty()) {
                showNoCachedForCategory();
              } else {
                Post p = posts.get(0);
                if (p != null) {
                  p.setFeatured(true);
                }
                onNewsLoad(new NewsResult(posts));
              }
            }
          });
        }
      });
    }
  }

  /**
   * Swaps in an empty adapter so earlier posts disappear, then shows the no-posts message.
   */
  private void showNoCachedForCategory() {
    mAdapter = new NewsAdapter(MainActivity.this, settings, gson, new ArrayList<Post>(), categoryId == null);
    recyclerView.setAdapter(mAdapter);
    noPostsView.setVisibility(View.VISIBLE);
  }

  /**
   * Rebuilds the whole list: the featured post first if there is one, then the posts, with slot
   * rows inserted by count. newsIndex counts the featured post and each non-null post added.
   * Example with a featured post and posts A to H: featured, slot 1, A, B, C, D, E, F, slot 2, G,
   * H. Without a featured post, slot 1 falls after the first post and slot 2 after the seventh.
   */
  private void onNewsLoad(NewsResult result) {

    noPostsView.setVisibility(View.GONE);

    List<Post> news = new ArrayList<>();
    int newsIndex = 0;

    if( result.getFeaturedPost() != null)
    {
      news.add(result.getFeaturedPost());
      newsIndex++;
    }

    for(Post post: result.getPosts()){
      if(post != null) {
        if(newsIndex == 1 && !TextUtils.isEmpty(result.getAds1())){
          // When ads1 is present, the first slot shows the rating prompt whenever the rater is
          // enabled, and the ad otherwise.
          if(appRater.appRaterEnabled()){
            Post rateItem = new Post();
            rateItem.setIsTypeRate(true);
            news.add(rateItem);
          }else{
            news.add(new Post(result.getAds1(), true));
          }
        }

        if(newsIndex == 7 && !TextUtils.isEmpty(result.getAds2())){
          news.add(new Post(result.getAds2(), false));
        }

        news.add(post);
        newsIndex++;

        // Typed posts get the photo flag set either way; posts with no type keep their current
        // flag.
        if (post.getTypePost() != null) {
          if (post.getTypePost().equals("photo") || post.getTypePost() == "photo") {
            post.setIsPhoto(true);
          } else {
            post.setIsPhoto(false);
          }
        }
      }
    }

    // A new adapter is built on every load; the last argument is true only on the all-posts feed.
    mAdapter = new NewsAdapter(MainActivity.this, settings, gson, news, categoryId == null);
    mAdapter.setAppRateListener(appRateListener);
    mAdapter.setAppRater(appRater);
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Pairs a view id with a string id for the base class; here that is the no-posts view and its
   * message.
   */
  @Override protected int[][] getLocaleDataTargets() {
    return new int[][] {
      { R.id.noPosts, R.string.no_cached_posts_in_category }
    };
  }

  /**
   * Asks for an alphabet once, with a dialog that cannot be cancelled; the choice is marked as
   * made before it is acted on. Item 1 stores Latin as false, starts IntroActivity with IS_RESTART
   * and closes this screen. Any other choice keeps the current setting and starts loadCaches,
   * which is also what happens when an alphabet was already chosen.
   */
  private void showLanguageDialogIfRequired() {
    if( !settings.isAlphabetSelected() ) {
      new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(R.string.language_select_title)
        .setSingleChoiceItems(new LanguageSelectAdapter(this), -1, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            settings.setAlphabetSelected();

            if (which == 1) {
              settings.setLatin(false);
              dialog.dismiss();

              Intent intent = new Intent(MainActivity.this, IntroActivity.class);
              intent.putExtra("IS_RESTART", true);
              startActivity(intent);
              finish();
            } else {
              dialog.dismiss();
              loadCaches();
            }
          }
        })
        .create()
        .show();
    } else {
      loadCaches();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_OPEN_SETTINGS) {
      // A language change from settings is handled like the Cyrillic choice in the alphabet
      // dialog: IntroActivity starts with IS_RESTART and this screen closes.
      if (resultCode == RESULT_LANGUAGE_CHANGED) {
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("IS_RESTART", true);
        startActivity(intent);
        finish();
      }
    }
  }

  /**
   * Shows an empty list while a category loads; the adapter is given null posts and false for the
   * all-posts flag.
   */
  private void clearList() {
    mAdapter = new NewsAdapter(MainActivity.this, settings, gson, null, false);
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Callbacks for the rating row in the list. rateThisApp opens this package's page in the store
   * app and falls back to the web store page when nothing handles that. emailUs opens a mail
   * composer with a localized subject. Failures to start either one are swallowed.
   */
  private AppRaterHelper.AppRateListener appRateListener = new AppRaterHelper.AppRateListener() {
    @Override
    public void rateThisApp() {

      Uri uri = Uri.parse("market://details?id=" + getPackageName());
      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

      // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; older versions use CLEAR_WHEN_TASK_RESET,
      // its earlier name.
      if (Build.VERSION.SDK_INT < 21) {
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      } else {
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      }
      try {
        startActivity(goToMarket);
      } catch (ActivityNotFoundException e) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception ignored) {

        }
      }

    }

    @Override
    public void emailUs() {
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setType("message/rfc822");
      intent.setData(Uri.parse("mailto:feedback@support.example"));
      intent.putExtra(Intent.EXTRA_SUBJECT, getLocaleString(uz.muloqot.daryo.R.string.app_error));
      if (Build.VERSION.SDK_INT < 21) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      }
      try {
        startActivity(intent);
      } catch (Exception ex) {
      }
    }
  };

  /**
   * Gets a push registration id and sends it to the server. A fresh registration delivers the id
   * through onSendToBackend; otherwise the stored key is sent at once. Unsupported devices and
   * missing Play Services are ignored.
   */
  private void regToPush() {
    GcmHelper helper = new GcmHelper("YOUR_GCM_SENDER_ID", this, new GcmListener() {
      @Override public void onDeviceNotSupport() {
      }

      @Override public void onSendToBackend(String regId) {
        regToPush(regId);
      }

      @Override public void onPlayServicesNotFound() {
      }
    });

    if(helper.isRegisterRequired()) {
      helper.register();
    } else {
      regToPush(helper.getRegisterKey());
    }
  }

  private void regToPush(String regKey) {
    daryoApi.regToPush(regKey, new BaseCallback<BaseResult>() {
      @Override
      public void success(BaseResult result) {
      }
    });
  }

  /**
   * Same flow as regToPush, but the id goes to the unregister call, so a device may register first
   * only to obtain an id to remove.
   */
  private void unregFromPush() {
    GcmHelper helper = new GcmHelper("YOUR_GCM_SENDER_ID", this, new GcmListener() {
      @Override public void onDeviceNotSupport() {
      }

      @Override public void onSendToBackend(String regId) {
        unregFromPush(regId);
      }

      @Override public void onPlayServicesNotFound() {
      }
    });

    if(helper.isRegisterRequired()) {
      helper.register();
    } else {
      unregFromPush(helper.getRegisterKey());
    }
  }

  private void unregFromPush(String regKey) {
    daryoApi.unregFromPush(regKey, new BaseCallback<BaseResult>() {
      @Override
      public void success(BaseResult result) {
      }
    });
  }

  /**
   * True once more than 15 minutes (900000 ms) have passed since the last successful load; false
   * before any load.
   */
  private boolean isReloadRequired() {
    return lastUpdatedTime != null && (SystemClock.elapsedRealtime() - lastUpdatedTime) > 900000L;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saved so a recreated activity keeps its staleness check instead of starting from null.
    if (lastUpdatedTime != null) {
      outState.putLong("LAST_NEWS_RELOAD_TIME", lastUpdatedTime);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    long time = savedInstanceState.getLong("LAST_NEWS_RELOAD_TIME", -1);

    // -1 means the key was missing, which leaves lastUpdatedTime null.
    if(time != -1){
      lastUpdatedTime = time;
    }
  }
}
