/*
 * Shows a paged news list for the one category id passed in the arguments, with pull-to-refresh
 * and endless scrolling. loadNews asks for posts before a given date. A null date means the first
 * page, whose result replaces the list; later pages are appended. populateNewsList keeps the posts
 * that belong to the category, sets their display type flags, inserts up to two ad rows and
 * records the item count that hasLoadedAllItems checks. The refresh indicator doubles as the
 * loading flag that Paginate reads. A tap opens a web page, a story, or the post pager built from
 * every post that is neither an ad nor a story.
 */
package uz.muloqot.daryo.fragment;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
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

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.activity.StoryActivity;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemSelectedListener;

public class CategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ItemSelectedListener, Paginate.Callbacks {

    public static final String CATEGORY_ID = "CATEGORY_ID";
    /**
     * Paginate calls onLoadMore once the user scrolls within this many items of the end.
     */
    public static final int LOAD_MORE_TRIGGER_THRESHOLD = 8;
    public static final int PER_PAGE = 10;
    /**
     * Starts at PER_PAGE so hasLoadedAllItems is false before the first page arrives.
     */
    public int lastItemCount = PER_PAGE;

    @Bind(R.id.rvItems)
    RecyclerView rvItems;

    @Bind(R.id.empty)
    TextView empty;

    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;

    NewsRecyclerAdapter adapter;
    ObservableArrayList<Post> posts = new ObservableArrayList<>();
    /**
     * Serializes Post objects to JSON for the story and post screens.
     */
    Moshi moshi = new Moshi.Builder().build();
    /**
     * The most recent page, kept so navigateToPostActivity can check which ads it had.
     */
    NewsResult result;
    Long key;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.category_screen, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestPull.setRefreshing(true);
        requestPull.setOnRefreshListener(this);
        // Bundle.getLong returns 0 when the argument is missing.
        key = getArguments().getLong(CATEGORY_ID);
        loadNews(key, null);
        adapter = new NewsRecyclerAdapter(posts, this);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setAdapter(adapter);
        // Without a loading list item, the only sign of a page load is the swipe indicator.
        Paginate.with(rvItems, this)
                .setLoadingTriggerThreshold(LOAD_MORE_TRIGGER_THRESHOLD)
                .addLoadingListItem(false)
                .build();
    }

    private void loadNews(Long key, String minDate) {
        getNewsManager().loadPreviousNews(key, minDate, new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                empty.setVisibility(View.GONE);
                requestPull.setRefreshing(false);
                // A null minDate means the first page, so old rows are dropped; paged loads append
                // instead.
                if (minDate == null) posts.clear();
                populateNewsList((NewsResult) data);
            }

            @Override
            public void onError(Exception e) {
                requestPull.setRefreshing(false);
                // Cached news is shown only when nothing is on screen yet, on a page still shown.
                if (posts.isEmpty() && isAdded())
                    showCachedVersionOfNews();
            }
        });
    }

    /**
     * getCachedPosts comes from BaseFragment. If the cached result has no posts, nothing is drawn
     * and the screen stays empty.
     */
    private void showCachedVersionOfNews() {
        NewsResult newsResult = getCachedPosts().getNewsResult();
        if (newsResult.getPosts() == null) return;
        populateNewsList(newsResult);
    }

    public void showEmpty() {
        if (DaryoApplication.isLatin)
            empty.setText("Yangiliklar topilmadi");
        else
            empty.setText("Янгиликлар топилмади");
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Appends rather than clears, because loadNews has already cleared the list for first pages.
     */
    private void populateNewsList(NewsResult result) {
        this.result = result;

        // Counts the rows added by this call, ads included, so every page can insert its own ads.
        int countItems = 0;
        for (Post p : result.getPosts()) {
            if (p == null) continue;

            // An ad goes in just before the post that would become the third row. For example,
            // with posts A, B, C: A makes 1, B makes 2, and at C the first ad is added (3) and
            // then C (4). A page with only two posts gets no ad.
            if (countItems == 2 && Strings.isNotEmpty(result.getAds1())) {
                posts.add(new Post(result.getAds1(), true));
                countItems++;
            }

            // The second ad likewise goes before the post that would be the tenth row, only if the
            // count reaches exactly 9 here.
            if (countItems == 9 && Strings.isNotEmpty(result.getAds2())) {
                posts.add(new Post(result.getAds2(), false));
                countItems++;
            }

            switch (p.type) {
                case "story":
                    p.setTypeStory(true);
                    break;
                case "photo":
                    p.setTypeImage(true);
                    break;
                case "post-no-image":
                    p.setTypeNoImage(true);
                    break;
                case "interview":
                    p.setTypeInterview(true);
                    break;
                default:
                    break;
            }

            // Only posts listing this category's key are kept. A post whose list holds the key
            // twice is added twice, and a post with no list is always kept.
            if (p.getCategoryIds() != null) {
                for (Long cat : p.getCategoryIds()) {
                    if (key.equals(cat)) {
                        posts.add(p);
                        countItems++;
                    }
                }
            } else {
                posts.add(p);
                countItems++;
            }
        }
        // The empty message appears only when nothing at all is shown, so a later page with zero
        // matches does not hide earlier rows.
        if (countItems == 0 && posts.isEmpty())
            showEmpty();
        // A page with fewer than PER_PAGE rows ends paging. For example, 10 fetched posts with 3
        // from other categories and one ad give 8, and paging stops.
        lastItemCount = countItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position, String url) {
        // Position -1 stands for a direct link, which opens in the web view with a fixed title.
        if (position == -1)
            navigateToWebView(url);
        else
            if (posts.get(position).isTypeStory()) navigateToStoryActivity(position);
            else navigateToPostActivity(position);
    }

    private void navigateToWebView(String url) {
        WebVIewFragment fragment = new WebVIewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        fragment.setArguments(bundle);
        ((NewMainActivity) getActivity()).navigateToPage(fragment, "Daryo");
    }

    /**
     * The whole post is passed as JSON in the "STORY" extra.
     */
    private void navigateToStoryActivity(int position) {
        String json = moshi.adapter(Post.class).toJson(posts.get(position));
        Intent intent = new Intent(getContext(), StoryActivity.class);
        intent.putExtra("STORY", json);
        startActivity(intent);
    }

    private void navigateToPostActivity(int position) {
        Intent intent = new Intent(getContext(), NewPostActivity.class);
        int itemPosition = 0;
        int countPosts = 0;
        String[] array;
        if (Strings.isNotEmpty(result.getAds1()) && Strings.isNotEmpty(result.getAds2()))
            array = new String[posts.size() - 2];
        else if (Strings.isNotEmpty(result.getAds1()) && Strings.isEmpty(result.getAds2()))
            array = new String[posts.size() - 1];
        else if (Strings.isNotEmpty(result.getAds2()) && Strings.isEmpty(result.getAds1()))
            array = new String[posts.size() - 1];
        else array = new String[posts.size()];
        if (posts.size() <= 8 && Strings.isNotEmpty(result.getAds2()) && Strings.isNotEmpty(result.getAds1()))
            array = new String[posts.size() - 1];
        // A short page holds fewer ads than the result names, so the sizes above can fall short:
        // one slot per row, and NewPostActivity leaves out the unused ones.
        array = new String[posts.size()];
        // Ads and stories are skipped, so itemPosition is the tapped post's index among the rows
        // kept. For example, with rows P0, P1, ad, P2, tapping P2 gives the array P0, P1, P2, null
        // and position 2.
        for (Post p : posts) {
            if (!p.isFirstAd() && !p.isSecondAd() && !p.isTypeStory()) {
                if (p.getId().equals(posts.get(position).getId()))
                    itemPosition = countPosts;
                String json = moshi.adapter(Post.class).toJson(p);
                array[countPosts] = json;
                countPosts++;
            }
        }
        // The array goes through a static field on DaryoApplication, not through the intent; only
        // the flag and the position go as extras.
        DaryoApplication.temporaryHolder = array;
        intent.putExtra("IS_FROM_APP", true);
        intent.putExtra("POSITION", itemPosition);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestPull.setRefreshing(true);
        loadNews(key, null);
    }

    private void analyticsOpenPost(String title) {
        AnalyticsHelper.getInstance(getActivity()).trackGAEvent("ALL",
                getResources().getString(R.string.action_post), title, 1L);
    }

    @Override
    public void onLoadMore() {
        requestPull.setRefreshing(true);
        // The date of the last item is the cursor for the next page; an empty list loads the first.
        loadNews(key, posts.isEmpty() ? null : posts.get(posts.size()-1).getDate());
    }

    /**
     * Paginate does not call onLoadMore while this is true, which also covers a refresh in
     * progress.
     */
    @Override
    public boolean isLoading() {
        return requestPull.isRefreshing();
    }

    @Override
    public boolean hasLoadedAllItems() {
        return lastItemCount < PER_PAGE;
    }
}
