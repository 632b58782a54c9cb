/*
 * Loads the list of news tabs through the news manager and shows them as pages of a ViewPager with
 * a sliding tab strip. onViewCreated shows the progress bar and starts the asynchronous load. The
 * callback hides the bar and builds the pager adapter; on error the pager is built with an empty
 * tab list.
 */
package uz.muloqot.daryo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.MainViewPagerAdapter;
import uz.muloqot.daryo.api.Tabs;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.net.LoaderCallback;

public class MainFragment extends BaseFragment {

    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.empty)
    TextView empty;
    @Bind(R.id.tabHost)
    PagerSlidingTabStrip tabHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_screen, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgress(true);
        loadTabs();
    }

    /**
     * Swaps the progress bar and the content, so exactly one of the two is visible at a time.
     */
    public void showProgress(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    private void loadTabs() {
        getNewsManager().loadTabs(new LoaderCallback() {
            @Override
            public void onComplete(Object obj) {
                // The callback's object is cast to Tabs, so the loader must deliver that type.
                empty.setVisibility(View.GONE);
                showProgress(false);
                populateList((Tabs) obj);
            }

            @Override
            public void onError(Exception e) {
                showProgress(false);
                // Passing null builds a pager with no tabs, so the tab strip still gets an
                // adapter.
                populateList(null);
            }
        });
    }

    public void showEmpty() {
        // The message is written out in both Latin and Cyrillic spelling and chosen by the global
        // alphabet flag.
        if (DaryoApplication.isLatin)
            empty.setText("Yangiliklar topilmadi");
        else
            empty.setText("Янгиликлар топилмади");
        empty.setVisibility(View.VISIBLE);
    }

    private void populateList(Tabs result) {
        MainViewPagerAdapter adapter = null;
        if (result != null) {
            // getFragmentManager() is null once the fragment is detached before the callback
            // arrives; then no adapter is set and the pager stays as it was.
            if (getFragmentManager() != null)
                adapter = new MainViewPagerAdapter(getFragmentManager(), result.tabs);
        } else {
            if (getFragmentManager() != null)
                adapter = new MainViewPagerAdapter(getFragmentManager(), new ArrayList<>());
        }
        if (adapter != null) {
            // Keeps three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);

            tabHost.setViewPager(viewPager);
        }
    }

}
