/*
 * Lets a ViewPager page through the slides. Pages are created on demand from the list's drawable
 * ids and, as state pager fragments, may be destroyed and recreated as the user swipes.
 */
package uz.muloqot.daryo.manual;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One ManualFragment per slide image, in the order of the list.
 */
public class ManualAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> slides;

    public ManualAdapter(FragmentManager fm, List<Integer> slides) {
        super(fm);
        this.slides = slides;
    }

    @Override
    public Fragment getItem(int position) {
        return ManualFragment.newInstance(slides.get(position));
    }

    @Override
    public int getCount() {
        return slides.size();
    }
}
