/*
 * Shows a promo category's posts in a list, topped by a header image, with an action bar styled
 * from colors passed in the launching intent. onCreate reads the intent extras, wires item clicks
 * and overscroll, then calls reloadNews. Each request sets isRefreshing while it is in flight, and
 * its result goes to onNewsLoad, which replaces the adapter, or to onPreviousNewsLoad, which
 * appends. lastPostDate, taken from the last list item, is the cursor each next page request
 * sends, and lastUpdatedTime drives a reload in onResume after thirty minutes away.
 */
package uz.muloqot.daryo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.NewsAdapter;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.callback.NewsCallback;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.view.DaryoListView;

public class PromoPostsActivity extends BaseActivity {

    @Inject Gson gson;

    private DaryoListView listView;
    private NewsAdapter adapter;


    /**
     * Date of the last post in the list; loadPreviousNews passes it so the server returns the
     * posts that come after it.
     */
    private String lastPostDate;
    /**
     * Elapsed-realtime millis of the last full load; null until the first load finishes, which
     * keeps onResume from reloading before then.
     */
    private Long lastUpdatedTime;

    private String title;
    private Long categoryId;

    /**
     * True while a request is in flight, so overscroll does not start a second page load; each
     * callback's complete() clears it.
     */
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        title = getIntent().getStringExtra("TITLE");
        String textColorStr = getIntent().getStringExtra("ACTION_BAR_TEXT_COLOR");
        // Any exception here, such as from a color string Color.parseColor can't read, is ignored,
        // so the action bar keeps its plain default title.
        try {

            Spannable text = Spannable.Factory.getInstance().newSpannable(title);
            text.setSpan(new ForegroundColorSpan(Color.parseColor(textColorStr)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            getSupportActionBar().setTitle(text);
        } catch (Exception e) {
        }

        String backgroundColorStr = getIntent().getStringExtra("ACTION_BAR_COLOR");
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColorStr)));
        } catch (Exception e) {
        }

        listView = (DaryoListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Post post = adapter.getItem(position);
                if (post != null) {
                    Intent i = new Intent(PromoPostsActivity.this, PromoActivity.class);
                    i.putExtra("POST", post.toJson());
                    // Copies all of this screen's extras, such as the title and colors, so the
                    // post screen receives them too.
                    i.putExtras(getIntent());
                    startActivity(i);

                    analyticsOpenPost(post.getTitle());
                }
            }
        });
        listView.setOnOverScrollListener(new DaryoListView.OnOverScrollListener() {
            @Override
            public void onOverScroll() {
                if (!isRefreshing) {
                    loadPreviousNews();
                }
            }
        });
        categoryId = getIntent().getLongExtra("CATEGORY_ID", -1);
        reloadNews(false);
    }

    private void reloadNews(boolean fromPTR) {
        isRefreshing = true;
        daryoApi.getPosts(categoryId, null, null, null, null, settings.getLangParam(), new NewsCallback() {
            @Override
            public void success(NewsResult result) {
                onNewsLoad(result);
            }

            @Override
            public void complete() {
                isRefreshing = false;
            }
        });
    }

    private void loadPreviousNews() {
        isRefreshing = true;
        // The third argument is the paging cursor; reloadNews passes null there to get the first
        // page.
        daryoApi.getPosts(categoryId, null, lastPostDate, null, null, settings.getLangParam(), new NewsCallback() {
            @Override
            public void success(NewsResult result) {
                onPreviousNewsLoad(result);
            }

            @Override
            public void complete() {
                isRefreshing = false;
            }
        });
    }


    private void onNewsLoad(NewsResult result) {
        lastUpdatedTime = SystemClock.elapsedRealtime();
        findViewById(R.id.empty).setVisibility(View.GONE);
        List<Post> news = new ArrayList<Post>();

        // A synthetic first row that only shows the promo image from the IMAGE_URL extra; it is
        // added before any fetched post, so fetched posts start at position 1.
        Post imageOnlyItem = new Post();
        imageOnlyItem.setPhotoUrl(getIntent().getStringExtra("IMAGE_URL"));
        imageOnlyItem.setTypeImage(true);
        news.add(imageOnlyItem);

        // Null entries in the response are skipped.
        for (Post post : result.getPosts()) {
            if (post != null)
                news.add(post);
        }
        onNewsLoad(news);
    }

    private void onNewsLoad(List<Post> news) {
        lastUpdatedTime = SystemClock.elapsedRealtime();
        adapter = new NewsAdapter(this, settings, gson, news, false);
        listView.setAdapter(adapter);
        // The list always holds at least the image row, so this index stays valid even when the
        // response had no posts.
        lastPostDate = news.get(news.size() - 1).getDate();
    }

    private void onPreviousNewsLoad(NewsResult result) {
        for (Post post : result.getPosts()) {
            if (post != null)
                adapter.add(post);
        }
        // Recomputed after appending, so the next overscroll asks for posts past the last one just
        // added.
        lastPostDate = adapter.getItem(adapter.getCount() - 1).getDate();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void analyticsOpenPost(String title) {
        AnalyticsHelper.getInstance(PromoPostsActivity.this).trackGAEvent("ALL", getResources().getString(R.string.action_post), title, 1L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 30 * 60 * 1000 is 1,800,000 ms, so returning to the screen more than thirty minutes
        // after the last load fetches the list again.
        if (lastUpdatedTime != null && SystemClock.elapsedRealtime() - lastUpdatedTime > 30 * 60 * 1000) {
            reloadNews(false);
        }
    }
}
