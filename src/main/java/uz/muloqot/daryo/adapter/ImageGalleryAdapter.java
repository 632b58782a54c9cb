/*
 * Pages through a list of photos full screen, one inflated page per position. instantiateItem
 * inflates the page, adds it to the pager container and returns the view itself as the page key,
 * which isViewFromObject compares by identity and destroyItem removes. Each page with a non-empty
 * URL is filled by loadImage through the shared ImageLoader. That shows a circular progress bar
 * during the download and, on failure, an overlay whose refresh button calls loadImage again with
 * the same views.
 */
package uz.muloqot.daryo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.liuguangqiang.progressbar.CircleProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.model.Photo;

public class ImageGalleryAdapter extends PagerAdapter {

    private final List<Photo> imageUrls;

    private DisplayImageOptions options;

    private Context context;

    private boolean isFailed = false;

    /**
     * Reassigned on each instantiateItem, so it refers only to the most recently created page's
     * button.
     */
    Button btnRefresh;

    public ImageGalleryAdapter(List<Photo> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View itemView;
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemView = inflater.inflate(R.layout.fullscreen_image, container, false);

        // Images are cached in memory and on disk, oriented using their EXIF data, and decoded as
        // RGB_565, which uses two bytes per pixel instead of four.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_photo);
        final CircleProgressBar spinner;
        final FrameLayout buttonOverlay = (FrameLayout) itemView.findViewById(R.id.overlayView);
        btnRefresh = (Button) itemView.findViewById(R.id.button_refresh);

        spinner = itemView == null ? null : (CircleProgressBar) itemView.findViewById(R.id.progressbar1);

        final Photo photo = imageUrls.get(position);

        if (!TextUtils.isEmpty(photo.getImageUrl())) {
            loadImage(spinner, photo, imageView, buttonOverlay);
        } else {
            // With no URL the page stays blank, and the spinner and overlay are left as inflated.
            imageView.setImageDrawable(null);
        }
        // The pager expects the page to be added to the container here; the returned view is the
        // key later passed to destroyItem and isViewFromObject.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadImage(final CircleProgressBar spinner,
                           final Photo photo,
                           final PhotoView imageView, final FrameLayout buttonOverlay) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage(photo.getImageUrl(), imageView, this.options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                        buttonOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                        buttonOverlay.setVisibility(View.VISIBLE);

                        // The listener goes on this page's own refresh button, found inside the
                        // overlay, not on the btnRefresh field.
                        buttonOverlay.findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Retrying reuses the same views and options, so the spinner
                                // reappears through onLoadingStarted.
                                loadImage(spinner, photo, imageView, buttonOverlay);
                            }
                        });

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        buttonOverlay.setVisibility(View.GONE);

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                        // Converts bytes read to a whole percent; for example, 512 of 2048 bytes
                        // gives round(25.0) = 25.
                        spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });
    }
}
