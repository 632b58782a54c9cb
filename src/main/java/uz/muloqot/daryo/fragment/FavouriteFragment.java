/*
 * Shows saved news items from the local Realm store as a pull-to-refresh list, and opens a post
 * viewer when one is tapped. The fragment holds one Realm instance from onCreate to onDestroy.
 * onViewCreated and onRefresh both clear items and then call populateList, which copies each
 * stored NewsCached row into a Post, attaches a new adapter and shows the empty label when nothing
 * was found. Selecting an item serialises the listed posts to JSON with Moshi and passes them,
 * with the chosen index, to NewPostActivity.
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

import com.squareup.moshi.Moshi;

import io.realm.Realm;
import io.realm.RealmResults;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.NewsCached;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.util.ItemSelectedListener;
import uz.muloqot.daryo.util.LocaleTexts;

public class FavouriteFragment extends BaseFragment implements ItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.empty)
    TextView empty;
    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;

    /**
     * Opened in onCreate and closed in onDestroy, so the queries in the view callbacks run while
     * it is open.
     */
    Realm realm;
    Moshi moshi = new Moshi.Builder().build();

    /**
     * Shared by populateList, the adapter and navigateToPostActivity; it must be cleared before
     * repopulating, or every row is appended a second time.
     */
    ObservableArrayList<Post> items = new ObservableArrayList<>();
    LocaleTexts localeTexts = new LocaleTexts();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favourite_screen, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    public void showEmpty() {
        empty.setText(localeTexts.getText(R.string.choosen_news, DaryoApplication.isLatin));
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestPull.setOnRefreshListener(this);
        // The spinner stays on until populateList turns it off; the query runs synchronously, so
        // it is cleared within this same call.
        requestPull.setRefreshing(true);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment and this list outlive the view, so without clearing, a recreated view would
        // add the stored rows again.
        items.clear();

        RealmResults<NewsCached> results = realm.where(NewsCached.class).findAll();
        populateList(results);

    }

    /**
     * Copies each row field by field into a new Post, so the list holds plain objects rather than
     * Realm rows. An empty result leaves items empty and shows the label.
     */
    private void populateList(RealmResults<NewsCached> results) {
        for (NewsCached result : results) {
            Post post = new Post();
            post.id = result.realmGet$id();
            post.title = result.realmGet$title();
            post.setTypeImage(result.realmGet$isTypeImage());
            post.content = result.realmGet$content();
            post.categories = result.realmGet$categories();
            post.date = result.realmGet$date();
            post.photoUrl = result.realmGet$photoUrl();
            post.thumbnailUrl = result.realmGet$thumbnailUrl();
            post.views = result.realmGet$views();
            items.add(post);
        }

        // A fresh adapter is built on every call instead of notifying the previous one.
        NewsRecyclerAdapter adapter = new NewsRecyclerAdapter(items, this);
        rvItems.setAdapter(adapter);

        requestPull.setRefreshing(false);
        if (items.isEmpty()) showEmpty();
    }

    @Override
    public void onRefresh() {
        // Hides the label first; populateList shows it again only if the store is still empty.
        empty.setVisibility(View.GONE);
        requestPull.setRefreshing(false);
        items.clear();
        populateList(realm.where(NewsCached.class).findAll());
    }

    @Override
    public void onItemSelected(int position, String url) {
        // Negative positions are ignored, and url is not used here.
        if (position >= 0)
            navigateToPostActivity(position);
    }

    private void navigateToPostActivity(int position) {
        Intent intent = new Intent(getContext(), NewPostActivity.class);
        // Sized for every item, but only non-ad, non-story posts fill slots, so trailing slots
        // stay null when such posts are present.
        String array[] = new String[items.size()];
        int i = 0, pos = 0;
        for (Post post : items) {
            if(!post.isFirstAd() && !post.isSecondAd() && !post.isTypeStory()) {
                // pos is the chosen post's index among the serialised posts, not among items. For
                // example, with items [ad, A, B] and position 2, B gets index 1. If the chosen
                // item is itself skipped, pos stays 0.
                if (post.getId().equals(items.get(position).getId())) pos = i;
                String json = moshi.adapter(Post.class).toJson(post);
                array[i++] = json;
            }
        }

        intent.putExtra("POSITION", pos);
        intent.putExtra("POSTS", array);
        startActivity(intent);
    }
}
