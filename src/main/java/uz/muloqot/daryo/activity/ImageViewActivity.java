/*
 * Builds a photo pager for one post. The post JSON is parsed with the injected Gson, and its photo
 * list is handed to ImageGalleryAdapter. The pager then jumps to the requested index.
 */
package uz.muloqot.daryo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.ImageGalleryAdapter;
import uz.muloqot.daryo.model.Photo;
import uz.muloqot.daryo.model.Post;

/**
 * Pages through the photos of the post given as JSON in the "POST_BODY" extra, starting at the
 * "PHOTO_INDEX" extra.
 */
public class ImageViewActivity extends BaseActivity {

    @Bind(R.id.pager) ViewPager pager;
    /**
     * Used right after super.onCreate, so it must already be injected by then.
     */
    @Inject Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);

        Post post = gson.fromJson(getIntent().getStringExtra("POST_BODY"), Post.class);
        // A missing post or photo list gives an empty list, so the pager has no pages.
        List<Photo> photos = post == null || post.getPhotos() == null ? new ArrayList<Photo>() : post.getPhotos();

        pager.setAdapter(new ImageGalleryAdapter(photos, this));
        // Defaults to the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("PHOTO_INDEX", 0));
    }
}
