/*
 * Supplies one ViewPagerFragment per string in posts, handing each fragment its string in its
 * arguments. The page count is the array length, and FragmentStatePagerAdapter calls getItem to
 * build each page when it needs one.
 */
package uz.muloqot.daryo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.squareup.moshi.Moshi;

import uz.muloqot.daryo.fragment.ViewPagerFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    public String [] posts;
    /**
     * Argument key under which getItem stores the page's string.
     */
    public static final String KEY = "POST_KEY";
    Moshi moshi = new Moshi.Builder()
            .build();

    public ViewPagerAdapter(FragmentManager fm, String [] posts) {
        super(fm);
        this.posts = posts;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Each fragment gets only its own element, taken by position.
        bundle.putString(KEY,posts[position]);
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return posts.length;
    }
}
