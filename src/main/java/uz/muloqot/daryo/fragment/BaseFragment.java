package uz.muloqot.daryo.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.gartavan.util.Preferences;

import javax.inject.Inject;

import uz.muloqot.daryo.api.CachedPosts;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.util.Settings;

/**
 * Base for the app's fragments. It injects itself when attached and gives subclasses the same
 * helpers as BaseActivity; the offline state is the application's, shared with the activities.
 */
public class BaseFragment extends Fragment {

    @Inject Settings settings;

    private NewsManager newsManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getDaryoApplication().inject(this);
    }

    public DaryoApplication getDaryoApplication() {
        return (DaryoApplication) getActivity().getApplication();
    }

    /**
     * Created on first use with the isLatin value at that moment. Its callbacks run on the UI
     * thread of the activity this fragment was attached to then.
     */
    protected NewsManager getNewsManager() {
        if (newsManager == null) {
            newsManager = new NewsManager(getActivity(), DaryoApplication.isLatin);
        }
        return newsManager;
    }

    public Preferences getPreferences() {
        return new Preferences(getActivity());
    }

    public Preferences getPreferences(String name) {
        return new Preferences(getActivity(), name);
    }

    public CachedPosts getCachedPosts() {
        return getDaryoApplication().getCachedPosts();
    }
}
