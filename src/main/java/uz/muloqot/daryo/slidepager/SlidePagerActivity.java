/*
 * Reads the arrays from the intent, builds one PhotoView per picture on demand, and updates the
 * subtitle and both texts on opening and on each page change. The pictures array sets the page
 * count; titles and descs may be missing or shorter, and a missing text hides its view. Each page
 * shows a placeholder background and loads its URL with Picasso only when the URL is not empty.
 */
package uz.muloqot.daryo.slidepager;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.BaseActivity;

/**
 * Gallery of a post's pictures, one zoomable picture per page, with the caption and description
 * of the shown picture below. The pictures, titles and descs extras are parallel arrays; the
 * gallery opens at the position extra.
 */
public class SlidePagerActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "slidepageractivity.extra.title";
    public static final String EXTRA_POSITION = "sliderpageractivity.extra.position";
    public static final String EXTRA_PICTURES = "slidepageractivity.extra.pictures";
    public static final String EXTRA_TITLES = "slidepageractivity.extra.titles";
    public static final String EXTRA_DESCS = "slidepageractivity.extra.descs";

    @Bind(R.id.slider)
    ViewPager slider;
    @Bind(R.id.caption)
    TextView caption;
    @Bind(R.id.description)
    TextView description;

    private String[] pictures;
    private String[] titles;
    private String[] descs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_slide_pager_activity);
        setHomeAsUp();

        pictures = getIntent().getStringArrayExtra(EXTRA_PICTURES);
        titles = getIntent().getStringArrayExtra(EXTRA_TITLES);
        descs = getIntent().getStringArrayExtra(EXTRA_DESCS);
        // A missing pictures extra becomes an empty array, so the adapter and showTexts can read
        // its length.
        if (pictures == null) {
            pictures = new String[0];
        }
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        slider.setAdapter(new SlideAdapter());
        slider.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTexts(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // The opening page's texts are set directly, reading the pager's own item, because
        // setCurrentItem clamps an out-of-range position to the pages it has.
        slider.setCurrentItem(position);
        showTexts(slider.getCurrentItem());
    }

    private void showTexts(int position) {
        // With no pictures, the subtitle and the texts stay as the layout has them.
        if (pictures.length == 0) {
            return;
        }
        // One-based counter: position 2 of 5 pictures shows "3 / 5".
        getSupportActionBar().setSubtitle((position + 1) + " / " + pictures.length);
        setText(caption, titles, position);
        setText(description, descs, position);
    }

    private static void setText(TextView view, String[] texts, int position) {
        // Titles and descs need not match pictures in length; a position past their end, a null
        // array or an empty text hides the view.
        String text = texts != null && position < texts.length ? texts[position] : null;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the PhotoView itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photo = new PhotoView(container.getContext());
            photo.setBackgroundResource(R.drawable.h8_placeholder);
            if (!TextUtils.isEmpty(pictures[position])) {
                Picasso.with(container.getContext()).load(pictures[position]).into(photo);
            }
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photo;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is enough, because instantiateItem builds a fresh PhotoView when
            // the page comes back.
            container.removeView((View) object);
        }
    }
}
