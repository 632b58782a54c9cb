/*
 * The slide's drawable resource id travels in the arguments from newInstance to onCreateView,
 * which binds the image view and sets the picture. The bindings are cleared when the view is
 * destroyed.
 */
package uz.muloqot.daryo.manual;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import uz.muloqot.daryo.R;

/**
 * One page of the guide: a single slide image.
 */
public class ManualFragment extends Fragment {

    private static final String SLIDE = "SLIDE";

    @Bind(R.id.tutorial)
    ImageView tutorial;

    /**
     * Create pages through this factory, since onCreateView reads the id from the arguments it
     * sets and expects them to be present.
     */
    public static ManualFragment newInstance(@DrawableRes int slide) {
        Bundle args = new Bundle();
        args.putInt(SLIDE, slide);
        ManualFragment fragment = new ManualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.h8_manual_fragment, container, false);
        ButterKnife.bind(this, v);
        tutorial.setImageResource(getArguments().getInt(SLIDE));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
