/*
 * Shows one tab of a paged news feed: it reads the saved category filter, requests posts through
 * the news manager and appends each page to an observable list that backs the RecyclerView
 * adapter. Swipe-to-refresh clears the list and starts over, while Paginate asks for further pages
 * keyed by the date of the last listed item. The SwipeRefreshLayout's refreshing flag is the
 * shared loading state, and lastItemCount from the latest page decides when paging stops. Tapping
 * a row opens a story, a post pager or a web page.
 */
package uz.muloqot.daryo.fragment;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gartavan.util.Strings;
import com.paginate.Paginate;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.activity.StoryActivity;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemSelectedListener;

/**
 * Acts as the adapter's click listener, the refresh listener and the Paginate callbacks, so all
 * three share the posts list and the spinner state.
 */
public class TabFragment extends BaseFragment implements ItemSelectedListener,
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

  public static final String POSITION = "POSITION";
  public static final String END_POINT = "ENDPOINT";
  public static final int PER_PAGE = 10;
  public static final int LOAD_MORE_TRIGGER_THRESHOLD = 8;

  NewsRecyclerAdapter adapter;
  String key;
  Moshi moshi = new Moshi.Builder().build();
  /**
   * Starts at PER_PAGE so hasLoadedAllItems is false before the first page arrives.
   */
  public int lastItemCount = PER_PAGE;
  @Bind(R.id.requestPull)
  SwipeRefreshLayout requestPull;
  @Bind(R.id.rvItems)
  RecyclerView rvItems;
  @Bind(R.id.empty)
  TextView empty;
  private int position = 999;
  NewsResult result;
  ObservableArrayList<Post> posts = new ObservableArrayList<>();
  String categories = "";
  /**
   * Sent to the news manager only for the "news" key; loadNews sets it to null for the other keys,
   * and since the key never changes afterwards it stays null there.
   */
  Integer isMain = 1;
  private long pauseTime = -1;
  boolean firstShow = false;
  int story = 0;

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.content_main, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    String json = getPreferences().getString("CATEGORIES");
    categories = "";

    if (json != null) {
      try {
        Category categoryList = moshi.adapter(Category.class).fromJson(json);
        int listSize = 0;

        // Builds a comma-separated id list of active categories, picking the Latin or Cyrillic id
        // by script; with ids 3, 5, 7 and only the first and last active this gives "3,7". A comma
        // is added only when a later entry is still active, so there is no trailing comma.
        for (int i = 0; i < categoryList.names.size(); i++) {
          if (categoryList.isActive.get(i)) {
            listSize++;

            if (DaryoApplication.isLatin) {
              categories += categoryList.names.get(i).getId();
            } else {
              categories += categoryList.names.get(i).getCyrillic().getId();
            }

            if (categoryList.isActive.subList(i + 1, categoryList.isActive.size()).contains(true)) {
              categories += ",";
            }
          }
        }

        // every category active: send no filter
        if (listSize == categoryList.names.size()) {
          categories = "";
        }
      } catch (IOException e) {
        // ignored
      }
    }

    requestPull.setRefreshing(true);
    requestPull.setOnRefreshListener(this);

    // Tab 0 maps to "news", tab 2 to "popular" and every other tab to "main-posts"; only tab 0 may
    // fall back to the cache.
    position = getArguments().getInt(POSITION);

    if (getArguments().getInt(POSITION) == 0) {
      key = "news";
    } else if (getArguments().getInt(POSITION) == 2) {
      key = "popular";
    } else {
      key = "main-posts";
      isMain = 1;
    }

    posts.clear();
    loadNews(key, null);

    adapter = new NewsRecyclerAdapter(posts, this);
    rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
    rvItems.setAdapter(adapter);
    // Paging starts once the user scrolls within 8 items of the end, and no extra loading row is
    // added because the swipe spinner already shows progress.
    Paginate.with(rvItems, this)
            .setLoadingTriggerThreshold(LOAD_MORE_TRIGGER_THRESHOLD)
            .addLoadingListItem(false)
            .build();
  }

  /**
   * A null minDate asks for the first page; otherwise the date of the last listed item asks for
   * older posts.
   */
  private void loadNews(String key, String minDate) {
    if (!key.equals("news")) {
      isMain = null;
    }

    getNewsManager().loadNews(isMain, categories, key, minDate, new LoaderCallback() {
      @Override public void onComplete(Object obj) {
        // Both outcomes stop the spinner, which also lets Paginate ask again, because isLoading
        // reads that flag.
        empty.setVisibility(View.GONE);
        requestPull.setRefreshing(false);

        populateNewsList((NewsResult) obj);
      }

      @Override public void onError(Exception e) {
        empty.setVisibility(View.GONE);
        requestPull.setRefreshing(false);

        // The cache is used only until it has been shown once, and only while nothing is listed on
        // a tab still shown. After that, errors just stop the spinner.
        if (!firstShow && posts.isEmpty() && isAdded()) {
          showCachedVersionOfNews();
        }
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // refresh after 15 minutes in the background
    if (pauseTime > 0 && SystemClock.elapsedRealtime() - pauseTime > 15 * 60 * 1000) {
      rvItems.smoothScrollToPosition(0);
      onRefresh();
    }
  }

  @Override public void onPause() {
    pauseTime = SystemClock.elapsedRealtime();
    super.onPause();
  }

  private void showCachedVersionOfNews() {
    // On success the firstShow flag blocks any later fallback to the cache until a refresh clears
    // it; every other tab, or an empty cache, shows the empty message instead.
    if (getCachedPosts().getNewsResult() != null && position == 0) {
      firstShow = true;
      populateNewsList(getCachedPosts().getNewsResult());
    } else {
      showEmpty();
    }
  }

  public void showEmpty() {
    if (DaryoApplication.isLatin) {
      empty.setText("Yangiliklar topilmadi");
    } else {
      empty.setText("Янгиликлар топилмади");
    }
    empty.setVisibility(View.VISIBLE);
  }

  /**
   * Appends one page to the list, adding ad rows and setting the display type of each post, then
   * tells the adapter only about the new range.
   */
  private void populateNewsList(NewsResult result) {

    // The stored result is replaced only by a page that has posts, so navigateToPostActivity still
    // reads the ad fields of the last non-empty page.
    if (result.getPosts() != null && !result.getPosts().isEmpty()) {
      this.result = result;
    }

    if (result != null && result.getPosts() != null) {
      // Taken before any rows are added, so the range passed to the adapter starts at the first
      // new row.
      int originalSize = adapter.getItemCount();
      int countItems = 0;
      int countPosts = 0;
      for (Post post : result.getPosts()) {
        if (post != null) {
          // ads are inserted after the 2nd and 9th non-story items
          if (countItems == 2 && Strings.isNotEmpty(result.getAds1())) {
            posts.add(new Post(result.getAds1(), true));
            countItems++;
          }
          if (countItems == 9 && Strings.isNotEmpty(result.getAds2())) {
            posts.add(new Post(result.getAds2(), false));
            countItems++;
          }

          switch (post.type) {
            case "story":
              post.setTypeStory(true);
              break;
            case "photo":
              post.setTypeImage(true);
              break;
            case "post-no-image":
              post.setTypeNoImage(true);
              break;
            case "interview":
              post.setTypeInterview(true);
              break;
          }

          posts.add(post);
          if (!post.isTypeStory()) {
            countItems++;
          }
          countPosts++;
        }
      }
      // countPosts counts only non-null posts, never ads. A page with fewer than PER_PAGE (10) of
      // them marks the feed as fully loaded.
      lastItemCount = countPosts;
      adapter.notifyItemRangeInserted(originalSize, posts.size() - originalSize);
    }
  }

  /**
   * A position of -1 carries a URL to open in the web view; any other value is an index into
   * posts.
   */
  @Override public void onItemSelected(int position, String url) {
    if (position == -1) {
      navigateToWebView(url);
    } else {

      if (posts.get(position).isTypeStory()) {
        navigateToStoryActivity(position);
      } else navigateToPostActivity(position);
    }
  }

  private void navigateToWebView(String url) {
    WebVIewFragment fragment = new WebVIewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("URL", url);
    fragment.setArguments(bundle);
    ((NewMainActivity) getActivity()).navigateToPage(fragment, "Daryo");
  }

  /**
   * The story row is passed to StoryActivity as Post JSON in the intent.
   */
  private void navigateToStoryActivity(int position) {
    String json = moshi.adapter(Post.class).toJson(posts.get(position));
    Intent intent = new Intent(getContext(), StoryActivity.class);
    intent.putExtra("STORY", json);
    startActivity(intent);
  }

  private void navigateToPostActivity(int position) {
    Intent intent = new Intent(getContext(), NewPostActivity.class);
    String[] array;
    if (Strings.isNotEmpty(result.getAds1()) && Strings.isNotEmpty(result.getAds2())) {
      array = new String[posts.size() - 2];
    } else if (Strings.isNotEmpty(result.getAds1()) && Strings.isEmpty(result.getAds2())) {
      array = new String[posts.size() - 1];
    } else if (Strings.isNotEmpty(result.getAds2()) && Strings.isEmpty(result.getAds1())) {
      array = new String[posts.size() - 1];
    } else array = new String[posts.size()];

    if (posts.size() <= 8 && Strings.isNotEmpty(result.getAds2()) && Strings.isNotEmpty(
        result.getAds1())) {
      array = new String[posts.size() - 1];
    }
    // A short page holds fewer ads than the result names, so the sizes above can fall short: one
    // slot per row, and NewPostActivity leaves out the unused ones.
    array = new String[posts.size()];

    // Only ordinary posts are serialized, so pos is an index into that filtered array, not into
    // posts. For [story, A, B, ad, C] with C tapped, the array is [A, B, C, null, null] and pos is
    // 2.
    int pos = 0;
    int i = 0;
    for (Post post : posts) {
      if (!post.isFirstAd() && !post.isSecondAd() && !post.isTypeStory()) {
        if (post.getId().equals(posts.get(position).getId())) {
          pos = i;
        }
        String json = moshi.adapter(Post.class).toJson(post);

        array[i] = json;
        i++;
      }
    }

    // The array goes through a static holder on the application instead of the intent.
    DaryoApplication.temporaryHolder = array;
    intent.putExtra("POSITION", pos);
    intent.putExtra("IS_FROM_APP", true);
    startActivity(intent);
  }

  /**
   * pauseTime and firstShow are reset so the background timer and the cache fallback start fresh,
   * then the list is emptied before the first page is requested again.
   */
  @Override public void onRefresh() {
    pauseTime = -1;
    firstShow = false;
    requestPull.setRefreshing(true);
    posts.clear();
    // A full reset is signalled because every row has been removed.
    adapter.notifyDataSetChanged();
    loadNews(key, null);
  }

  @Override public void onLoadMore() {
    requestPull.setRefreshing(true);
    // The next page is requested using the date of the last item currently in the list; an empty
    // list requests the first page.
    loadNews(key, posts.isEmpty() ? null : posts.get(posts.size() - 1).getDate());
  }

  @Override public boolean isLoading() {
    // Paginate waits while the spinner is showing, which avoids asking for the same page twice.
    return requestPull.isRefreshing();
  }

  @Override public boolean hasLoadedAllItems() {
    return lastItemCount < PER_PAGE;
  }
}
