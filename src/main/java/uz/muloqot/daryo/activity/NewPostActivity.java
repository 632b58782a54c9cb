package uz.muloqot.daryo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.ViewPagerAdapter;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.util.LocaleTexts;

/**
 * Pages through posts, one ViewPagerFragment each. The posts are JSON strings, taken from
 * DaryoApplication.temporaryHolder when IS_FROM_APP is set and from the POSTS extra otherwise;
 * the pager opens at POSITION. Pages opened from a post (web links) go into flContent.
 */
public class NewPostActivity extends BaseActivity {

    @Bind(R.id.pager)
    ViewPager pager;

    private final LocaleTexts localeTexts = new LocaleTexts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] posts = getIntent().getBooleanExtra("IS_FROM_APP", false)
                ? DaryoApplication.temporaryHolder
                : getIntent().getStringArrayExtra("POSTS");
        if (posts == null) {
            // The holder is gone (the process was restarted): start over from the intro.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.h8_new_post_activity);
        getSupportActionBar().setTitle(localeTexts.getText(R.string.daryo, DaryoApplication.isLatin));

        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), withoutEmpty(posts)));
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));

        // Back from a page opened in flContent gives the post its title again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(localeTexts.getText(R.string.daryo, DaryoApplication.isLatin));
                }
            }
        });
    }

    /**
     * The lists size their arrays before skipping ads and stories, so unused slots stay null at
     * the end; they are left out so that no empty page follows the posts.
     */
    private static String[] withoutEmpty(String[] posts) {
        List<String> list = new ArrayList<>();
        for (String post : posts) {
            if (post != null) {
                list.add(post);
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
