/*
 * Searches news by text and shows the results in a paged list with ads mixed in. A search from the
 * button or the keyboard resets to page 1 and calls searchNews(). Paginate calls onLoadMore() near
 * the end of the list to fetch the next page, and the swipe refresh state doubles as the loading
 * flag. Each page of results goes through populateItems(), which appends posts and ads to the
 * observable list shown by the adapter. Opening a result records the query; on close the last five
 * queries are saved as JSON and offered as dropdown hints next time. Results open in
 * StoryActivity, in NewPostActivity or, for position -1, in a web view fragment on the back stack.
 */
package uz.muloqot.daryo.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartavan.util.Preferences;
import com.gartavan.util.Strings;
import com.paginate.Paginate;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.fragment.WebVIewFragment;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.model.Hint;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemSelectedListener;
import uz.muloqot.daryo.util.LocaleTexts;

public class SearchActivity extends AppCompatActivity implements Paginate.Callbacks, ItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Preferences key holding the saved queries as JSON.
     */
    private static final String HINT = "HINT";
    /**
     * Distance from the end of the list at which Paginate asks for more.
     */
    private static final int LOAD_MORE_TRIGGER_THRESHOLD = 8;
    /**
     * A page with fewer posts than this marks the end of the results.
     */
    private static final int PER_PAGE = 10;
    /**
     * Sort order used by load-more and refresh; new searches always pass "date_relevance".
     */
    String sort = "date_relevance";
    /**
     * Current result page, starting at 1.
     */
    int page = 1;
    /**
     * Query of the current search; callbacks that belong to any other query are ignored.
     */
    String text = "";
    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.evSearch)
    AutoCompleteTextView evSearch;
    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    @Bind(R.id.empty)
    TextView empty;
    NewsRecyclerAdapter adapter;
    private NewsManager newsManager;
    private NewsResult result;
    /**
     * Starts at PER_PAGE so that hasLoadedAllItems() is false before the first page arrives.
     */
    private int lastLoadedItemCount = PER_PAGE;
    Moshi moshi = new Moshi.Builder().build();
    /**
     * Saved hints plus one entry for each opened result; duplicates are kept.
     */
    List<String> queries = new ArrayList<>();
    public Preferences preferences;
    /**
     * Rows shown by the adapter, posts and ad rows together.
     */
    ObservableArrayList<Post> results = new ObservableArrayList<>();
    LocaleTexts localeTexts = new LocaleTexts();

    @OnClick(R.id.ivDropDown)
    void onEvSearchClick(){
        evSearch.showDropDown();
    }

    @OnClick(R.id.btnSearch)
    void onSearchClick(){
        text = evSearch.getText().toString();
        // An empty query does nothing; otherwise the list is cleared and page 1 is requested.
        if (!text.equals("")){
            requestPull.setRefreshing(true);
            results.clear();
            page = 1;
            adapter.notifyDataSetChanged();
            searchNews(text, "date_relevance", page);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(evSearch.getWindowToken(), 0);
        }
    }

    private void addTextToLast(String text) {
        queries.add(text);
    }

    @OnClick(R.id.ivCancel)
    void onClearClick(){
        evSearch.setText("");
    }

    /**
     * An empty text only stops the refresh indicator, so load-more or refresh before any search
     * sends no request.
     */
    private void searchNews(String text, String sort, int page) {
        if (text.equals("")){
            requestPull.setRefreshing(false);
        }else{
            getNewsManager().getSearchResult(text, page, sort, new LoaderCallback() {
                @Override
                public void onComplete(Object obj) {
                    // An answer to an earlier query is dropped.
                    if (!text.equals(SearchActivity.this.text)) {
                        return;
                    }
                    populateItems((NewsResult) obj);
                    requestPull.setRefreshing(false);
                }

                @Override
                public void onError(Exception e) {
                    // The failed page is asked for again by the next load-more.
                    if (page == SearchActivity.this.page) {
                        SearchActivity.this.page--;
                    }
                    requestPull.setRefreshing(false);
                    Toast.makeText(SearchActivity.this, "Some Error", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    private void incrementPage() {
        page++;
    }

    /**
     * Appends one page of results. Null posts are skipped and the rest are counted as they are
     * added. An ad row goes in just before the post when the count is 2 (ads1) or 9 (ads2) and
     * that ad text is not empty, so ten posts give rows p0, p1, ad1, p2 to p8, ad2, p9. The four
     * known type strings each set a flag on the post; other types set none.
     */
    private void populateItems(NewsResult newsResult) {
        result = newsResult;
        int count = 0;
        for (Post post : result.getPosts()) {
            if (post == null) {
                continue;
            }
            if ((count == 2) && Strings.isNotEmpty(result.getAds1())) {
                results.add(new Post(result.getAds1(), true));
            }
            if ((count == 9) && Strings.isNotEmpty(result.getAds2())) {
                results.add(new Post(result.getAds2(), false));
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
            }
            results.add(post);
            count++;
        }
        // Ads are not counted, so a full page gives 10 and allows another load.
        lastLoadedItemCount = count;
        adapter.notifyDataSetChanged();
        // The empty label appears only when there are no rows at all, spelled in Latin or Cyrillic
        // according to the app setting.
        if (results.isEmpty()){
            empty.setText(DaryoApplication.isLatin ? "Yangiliklar topilmadi" : "Янгиликлар топилмади");
            empty.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(localeTexts.getText(R.string.search, DaryoApplication.isLatin));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves through prepareToClose(), the same path as back, so the queries are saved
        // either way.
        if (item.getItemId() == android.R.id.home){
            prepareToClose();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps at most the last five queries: with seven, entries 2 to 6 are saved. They are wrapped
     * in a Hint and stored as JSON under HINT before the activity finishes.
     */
    private void prepareToClose() {
        List<String> lastFive;
        if (queries.size() >= 5){
           lastFive = queries.subList(queries.size() - 5, queries.size());
        }else{
            lastFive = queries;
        }
        String json = moshi.adapter(Hint.class).toJson(new Hint(lastFive));
        getPreferences().save(HINT, json);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_screen);
        ButterKnife.bind(this);
        // Hints are loaded right after ButterKnife binds evSearch, before the list is set up.
        setAdapter(getPreferences().getString(HINT));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvItems.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsRecyclerAdapter(results, this);
        rvItems.setAdapter(adapter);
        requestPull.setOnRefreshListener(this);

        // Paginate drives onLoadMore(), isLoading() and hasLoadedAllItems().
        Paginate.with(rvItems, this)
                .setLoadingTriggerThreshold(LOAD_MORE_TRIGGER_THRESHOLD)
                .addLoadingListItem(false) //don't add loader in list
                .build();

        evSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any other editor action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    text = evSearch.getText().toString();
                    if (!text.equals("")){
                        requestPull.setRefreshing(true);
                        results.clear();
                        page = 1;
                        adapter.notifyDataSetChanged();
                        searchNews(text, "date_relevance", page);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onError in searchNews lowers it again if it is
        // still the current page.
        incrementPage();
        requestPull.setRefreshing(true);
        searchNews(text, sort, page);
    }

    @Override
    public boolean isLoading() {
        // Every request turns the refresh indicator on, so it serves as the loading flag.
        return requestPull.isRefreshing();
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Fewer than ten posts on the last page means the end; a page of exactly ten leads to one
        // more request.
        return (lastLoadedItemCount < PER_PAGE);
    }

    @Override
    public void onItemSelected(int position, String url) {
        // The current query is recorded whatever kind of item was tapped.
        addTextToLast(text);
        if (position == -1) {
            navigateToWebView(url);
        } else {
            if (results.get(position).isTypeStory()) {
                navigateToStoryActivity(position);
            } else {
                navigateToPostActivity(position);
            }
        }
    }

    private void navigateToWebView(String url) {
        Fragment fragment = new WebVIewFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        fragment.setArguments(args);
        navigateToPage(fragment, "Daryo");
    }

    /**
     * State loss is allowed so the commit does not throw after state has been saved; the title
     * doubles as the fragment tag and the back stack name.
     */
    public void navigateToPage(Fragment fragment, String title) {
        getSupportActionBar().setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, fragment, title)
                .addToBackStack(title)
                .commitAllowingStateLoss();
    }

    private void navigateToStoryActivity(int position) {
        // The story goes to StoryActivity as JSON in the "STORY" extra.
        String json = moshi.adapter(Post.class).toJson(results.get(position));
        Intent intent = new Intent(this, StoryActivity.class);
        intent.putExtra("STORY", json);
        startActivity(intent);
    }

    /**
     * Builds the post list for NewPostActivity without ads or stories and finds where the chosen
     * post sits in that list by id. For rows p0, p1, ad1, p2 and a tap on p2 (row 3), pos becomes
     * 2. The array is handed over through DaryoApplication.temporaryHolder, not through the
     * intent.
     */
    private void navigateToPostActivity(int position) {
        int pos = 0;
        Intent intent = new Intent(this, NewPostActivity.class);
        // Ads sit only before the third and tenth post of a page and stories are left out, so the
        // array has a slot per row; NewPostActivity drops the unused ones at the end.
        String jsonPosts[] = new String[results.size()];
        int count = 0;
        for (Post p : results) {
            if (p.isFirstAd() || p.isSecondAd()) {
                continue;
            }

            if (p.isTypeStory()) {
                continue;
            }

            if (p.getId().equals(results.get(position).getId())){
                pos = count;
            }
            String json = moshi.adapter(Post.class).toJson(p);
            jsonPosts[count] = json;
            count++;
        }
        DaryoApplication.temporaryHolder = jsonPosts;
        intent.putExtra("POSITION", pos);
        intent.putExtra("IS_FROM_APP", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 for the current text and sort; with no text, searchNews only
        // stops the indicator.
        page = 1;
        results.clear();
        adapter.notifyDataSetChanged();
        searchNews(text, sort, page);
    }

    /**
     * Created on first use with the Latin setting in effect at that moment.
     */
    protected NewsManager getNewsManager() {
        if (newsManager == null) {
            newsManager = new NewsManager(this, DaryoApplication.isLatin);
        }
        return newsManager;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a web view opened from a result.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // The search title is put back because navigateToPage() replaced it.
            getSupportActionBar().setTitle(localeTexts.getText(R.string.search, DaryoApplication.isLatin));
        } else {
            prepareToClose();
        }
    }

    public Preferences getPreferences() {
        if (preferences == null) {
            preferences = new Preferences(this);
        }
        return preferences;
    }

    /**
     * Fills the query dropdown. With saved JSON the hints are shown and also copied into queries,
     * so they are saved again on close. Without JSON the adapter wraps the queries list, which is
     * empty when this runs from onCreate. A parse error is printed and the field is left without
     * hints.
     */
    public void setAdapter(String json){
        try {
            if (json != null) {
                Hint hint = moshi.adapter(Hint.class).fromJson(json);
                if (hint.hints != null) {
                    evSearch.setAdapter(new ArrayAdapter<>(this,
                            android.R.layout.simple_spinner_dropdown_item, hint.hints));
                    queries.addAll(hint.hints);
                }
            }else{
                evSearch.setAdapter(new ArrayAdapter<>(this,
                        android.R.layout.simple_dropdown_item_1line, queries));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
