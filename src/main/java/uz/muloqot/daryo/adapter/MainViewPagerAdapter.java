/*
 * Feeds the main ViewPager from a list of tabs. Each page is a new TabFragment that receives only
 * its position, and the tab list supplies the page count and the titles.
 */
package uz.muloqot.daryo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import uz.muloqot.daryo.api.Tab;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.fragment.TabFragment;

/**
 * One TabFragment per tab of the main screen, titled in the chosen script. A tab's position picks
 * its feed in TabFragment.
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Tab> tabs;

    public MainViewPagerAdapter(FragmentManager fm, List<Tab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The fragment gets only the index; which feed it loads is decided from that number.
        args.putInt(TabFragment.POSITION, position);
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Tab tab = tabs.get(position);
        // The Cyrillic title_k is used unless Latin is chosen or title_k is null. For example,
        // title "Sport" with title_k "Спорт" gives "Спорт" when Latin is off.
        return DaryoApplication.isLatin || tab.title_k == null ? tab.title : tab.title_k;
    }
}
