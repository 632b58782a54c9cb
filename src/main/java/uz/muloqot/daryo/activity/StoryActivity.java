/*
 * Lists the posts of one story. onCreate parses the STORY extra with Moshi and calls loadStory,
 * which fetches the posts. populate flags each post by its type before adding it. onItemSelected
 * routes taps: links go to a WebVIewFragment in flContent, nested stories go to a new
 * StoryActivity, and other posts go to NewPostActivity. NewPostActivity receives its posts through
 * DaryoApplication.temporaryHolder.
 */
package uz.muloqot.daryo.activity;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.moshi.Moshi;

import java.io.IOException;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.fragment.WebVIewFragment;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.ItemSelectedListener;

/**
 * The posts of one story. The story comes as post JSON in the STORY extra, its posts from
 * NewsManager.getStories; they open as in the news lists.
 */
public class StoryActivity extends BaseActivity implements ItemSelectedListener {

    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.empty)
    TextView empty;

    private final Moshi moshi = new Moshi.Builder().build();
    /**
     * Shared with the adapter; the positions it reports index this list.
     */
    private final ObservableArrayList<Post> posts = new ObservableArrayList<>();
    private NewsRecyclerAdapter adapter;
    private Post story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_story_activity);
        setHomeAsUp();

        adapter = new NewsRecyclerAdapter(posts, this);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(adapter);

        // If the JSON does not parse, story stays null and the empty message is shown.
        try {
            story = moshi.adapter(Post.class).fromJson(getIntent().getStringExtra("STORY"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (story == null) {
            showEmpty();
            return;
        }
        getSupportActionBar().setTitle(story.getTitle());
        loadStory();
    }

    private void loadStory() {
        getNewsManager().getStories(story.getId(), new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                progressBar.setVisibility(View.GONE);
                populate((NewsResult) data);
            }

            @Override
            public void onError(Exception ex) {
                showEmpty();
            }
        });
    }

    private void populate(NewsResult result) {
        if (result.getPosts() != null) {
            for (Post post : result.getPosts()) {
                // Null entries are skipped, so they never reach the adapter.
                if (post == null) {
                    continue;
                }
                // Only these four type strings set a flag; other types are added without one.
                if ("story".equals(post.type)) {
                    post.setTypeStory(true);
                } else if ("photo".equals(post.type)) {
                    post.setTypeImage(true);
                } else if ("post-no-image".equals(post.type)) {
                    post.setTypeNoImage(true);
                } else if ("interview".equals(post.type)) {
                    post.setTypeInterview(true);
                }
                posts.add(post);
            }
        }
        adapter.notifyDataSetChanged();
        // This also covers a result whose post list is null.
        if (posts.isEmpty()) {
            showEmpty();
        }
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        empty.setText(DaryoApplication.isLatin ? "Yangiliklar topilmadi" : "Янгиликлар топилмади");
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * -1 carries a link to open as a web page; a story opens its own story screen, any other post
     * the post pager over this story's plain posts.
     */
    @Override
    public void onItemSelected(int position, String url) {
        if (position == -1) {
            Fragment fragment = new WebVIewFragment();
            Bundle args = new Bundle();
            args.putString("URL", url);
            fragment.setArguments(args);
            // The fragment goes on the back stack, so Back closes it. commitAllowingStateLoss does
            // not throw if the activity state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, fragment, "Daryo")
                    .addToBackStack("Daryo")
                    .commitAllowingStateLoss();
        } else if (posts.get(position).isTypeStory()) {
            Intent intent = new Intent(this, StoryActivity.class);
            // A story post opens another StoryActivity, so stories can nest.
            intent.putExtra("STORY", moshi.adapter(Post.class).toJson(posts.get(position)));
            startActivity(intent);
        } else {
            navigateToPostActivity(position);
        }
    }

    private void navigateToPostActivity(int position) {
        // The first pass only counts, to size the array; the second pass fills it. Ads and stories
        // are left out of both.
        int count = 0;
        int pos = 0;
        for (Post post : posts) {
            if (!post.isFirstAd() && !post.isSecondAd() && !post.isTypeStory()) {
                count++;
            }
        }
        String[] jsonPosts = new String[count];
        int i = 0;
        for (Post post : posts) {
            if (post.isFirstAd() || post.isSecondAd() || post.isTypeStory()) {
                continue;
            }
            // Posts are matched by id. With posts [story, A, B] and B tapped at position 2,
            // jsonPosts is [A, B] and pos is 1. If ids repeat, the last match wins.
            if (post.getId().equals(posts.get(position).getId())) {
                pos = i;
            }
            jsonPosts[i++] = moshi.adapter(Post.class).toJson(post);
        }
        // The array is kept in a static holder instead of the intent; IS_FROM_APP tells
        // NewPostActivity to read it from there.
        DaryoApplication.temporaryHolder = jsonPosts;
        Intent intent = new Intent(this, NewPostActivity.class);
        intent.putExtra("POSITION", pos);
        intent.putExtra("IS_FROM_APP", true);
        startActivity(intent);
    }
}
