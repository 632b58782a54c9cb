/*
 * Feeds a RecyclerView with a mixed list of Post items and picks one of several row layouts for
 * each position: plain and featured news rows, promo rows, picture banners, HTML ad banners in a
 * WebView, and a three-step app-rating card. getItemViewType classifies each Post by its flags,
 * onCreateViewHolder inflates the matching layout and prepares ad webviews, and onBindViewHolder
 * fills the views from the Post and from Settings. Taps on news rows open PostActivity with the
 * post serialized by Gson, and links inside ads go to BrowserActivity or an external app.
 * Rating-card buttons report the user's choice to an AppRaterHelper and listener, then collapse
 * the row and remove its Post from the list.
 */
package uz.muloqot.daryo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.BrowserActivity;
import uz.muloqot.daryo.activity.PostActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.DateUtil;
import uz.muloqot.daryo.util.Settings;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder falls back to the plain news
     * layout for TYPE_POST and for any code without its own case.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_FEATURED = 1;
    private static final int TYPE_AD_FIRST = 2;
    private static final int TYPE_AD_SECOND = 3;
    private static final int TYPE_IMAGE = 4;
    private static final int TYPE_RATE = 5;
    private static final int TYPE_PROMO = 6;
    private static final int TYPE_IS_CACHE_CLEAR = 7;
    private static final int TYPE_PHOTO = 8;
    /**
     * Backing list for every position lookup. It is never null after construction because the
     * constructor replaces a null argument with an empty list.
     */
    private List<Post> mPosts;
    private Activity context;
    private Gson gson;
    /**
     * When true, the offline icon is hidden on every news row whatever the cache state.
     */
    private boolean isPromo;
    private boolean showCategories;
    private Settings settings;
    /**
     * One transparent drawable shared by all rows. It is set before each image load so a recycled
     * row stops showing the previous post's picture while the new one loads.
     */
    private Drawable transparentPlaceholder;
    /**
     * Both are optional. Without appRater every rating button click is ignored; without
     * appRateListener the choice is still recorded but no rate or email action is started.
     */
    private AppRaterHelper appRater;
    private AppRaterHelper.AppRateListener appRateListener;

    public NewsAdapter(Activity context, Settings settings,
                       Gson gson, List<Post> mPosts, boolean showCategories) {
        this.mPosts = mPosts;
        this.context = context;
        this.gson = gson;
        this.showCategories = showCategories;
        this.settings = settings;
        if (this.mPosts == null) {
            this.mPosts = new ArrayList<>();
        }
        transparentPlaceholder = new ColorDrawable(Color.TRANSPARENT);
    }

    public void setAppRateListener(AppRaterHelper.AppRateListener appRateListener) {
        this.appRateListener = appRateListener;
    }

    public void setAppRater(AppRaterHelper appRater) {
        this.appRater = appRater;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = R.layout.news_item;
        switch (viewType) {
            case TYPE_FEATURED:
                resId = R.layout.news_featured_item;
                break;
            case TYPE_AD_FIRST:
            case TYPE_AD_SECOND:
                resId = R.layout.ad_item_new;
                break;
            case TYPE_IMAGE:
                resId = R.layout.promo_picture;
                break;
            case TYPE_PROMO:
                resId = R.layout.news_item_promo;
                break;
            case TYPE_RATE:
                resId = R.layout.app_rate_item;
                break;
        }

        View v = LayoutInflater
                .from(getContext())
                .inflate(resId, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Ad webviews are configured only here, at creation. onBindViewHolder only loads HTML into
        // them, and link handling goes through the adapter's shared webViewClient.
        if (viewType == TYPE_AD_FIRST || viewType == TYPE_AD_SECOND) {
            vh.webView.getSettings().setJavaScriptEnabled(true);
            vh.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            vh.webView.getSettings().setAppCacheEnabled(true);
            vh.webView.getSettings().setUserAgentString("Android");
            vh.webView.setWebViewClient(webViewClient);
            // setLayerType only exists from Honeycomb on, so older devices keep the default
            // rendering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                vh.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        Post post = getItem(position);
        // getItem returns null for a position outside the list, and then the row is left unbound.
        if (post != null) {
            int vType = getItemViewType(position);
            // Ready webview to be used for loading advertisement.
            if (vType != TYPE_AD_FIRST && vType != TYPE_AD_SECOND) {
                // Picture banners show only the full photo; no title, date or padding logic
                // applies to them.
                if (vType == TYPE_IMAGE) {
                    holder.image.setImageDrawable(transparentPlaceholder);
                    holder.image.setBackgroundColor(Color.TRANSPARENT);
                    ImageLoader.getInstance().displayImage(post.getPhotoUrl(), holder.image);
                } else if (vType == TYPE_RATE) {
                    // Rating-card labels are fetched through DaryoApplication.getLocaleString on
                    // every bind, not read from the inflated layout's text.
                    holder.rateAreYouLikeText.setText(getLocaleString(R.string.are_you_like_daryo));
                    holder.rateThisAppText.setText(getLocaleString(R.string.rate_this_app));
                    holder.rateEmailText.setText(getLocaleString(R.string.rate_email));

                    holder.rateAreYouLikeNo.setText(getLocaleString(R.string.no));
                    holder.rateThisAppNo.setText(getLocaleString(R.string.no));
                    holder.rateEmailNo.setText(getLocaleString(R.string.no));

                    holder.rateAreYouLikeYes.setText(getLocaleString(R.string.yes));
                    holder.rateThisAppYes.setText(getLocaleString(R.string.rate));
                    holder.rateEmailYes.setText(getLocaleString(R.string.yes));
                } else {
                    String imageUrl;
                    // For featured post load full image (not thumbnail).
                    if (vType == TYPE_FEATURED) {
                        imageUrl = post.getPhotoUrl();
                    } else {
                        imageUrl = post.getThumbnailUrl();
                    }
                    holder.image.setImageDrawable(transparentPlaceholder);
                    holder.image.setBackgroundColor(Color.TRANSPARENT);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.image);
                    if (vType == TYPE_FEATURED) {
                        // Also pulls the thumbnail URL into the image loader; the null listener
                        // means nothing here uses the result.
                        ImageLoader.getInstance().loadImage(post.getThumbnailUrl(), null);
                        // Setting GONE explicitly matters because a recycled featured row may
                        // still have photoView visible from a photo post.
                        if (post.isPhoto()) {
                            holder.photoView.setVisibility(View.VISIBLE);
                        } else {
                            holder.photoView.setVisibility(View.GONE);
                        }
                    }
                    holder.title.setText(post.getTitle());
                    // Titles of viewed posts are disabled. onItemClick disables the title right
                    // away on tap, and the Settings check decides its state on later binds.
                    holder.title.setEnabled(!settings.isPostViewed(post.getId()));
                    holder.date.setText(DateUtil.format(post.getDate(), settings.isLatin()));
                    // When showCategories is false the category view is not touched at all.
                    if (showCategories) {
                        holder.category.setText(post.getCategories());
                    }
                    // The icon shows only when isPromo is false and Settings reports the post as
                    // cached.
                    holder.offlineIcon.setVisibility(isPromo || !settings.isPostCached(post.getId())
                            ? View.GONE : View.VISIBLE);

                    if (vType == TYPE_PROMO) {
                        holder.reklamaLabel.setText(getLocaleString(R.string.reklama));
                    }
                    // Plain and promo rows start from equal padding on all sides. The padding is
                    // doubled on a side that touches an ad row: with main_padding of 16px, a post
                    // directly after an ad gets 16,32,16,16.
                    if (vType == TYPE_POST || vType == TYPE_PROMO) {
                        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.main_padding);
                        holder.rootView.setPadding(padding, padding, padding, padding);
                        // Position 0 has no previous row, so only later rows check whether an ad
                        // sits above them.
                        if (position > 0) {
                            Post prevPost = getItem(position - 1);
                            if (prevPost.isFirstAd() || prevPost.isSecondAd()) {
                                holder.rootView.setPadding(padding, padding * 2, padding, padding);
                            }
                        }
                        if (position < getCount() - 1) {
                            Post nextPost = getItem(position + 1);
                            if (nextPost.isFirstAd() || nextPost.isSecondAd()) {
                                // Keeps whatever top padding the previous step set, so a post
                                // between two ads ends with 16,32,16,32 for a 16px main_padding.
                                holder.rootView.setPadding(padding, holder.rootView.getPaddingTop(), padding, padding * 2);
                            }
                        }
                    }
                }
            } else {
                // The loaded flag lives on the Post, so its HTML goes into the webview only the
                // first time that post is bound; later binds leave the webview as it is.
                if (!post.isAdLoaded()) {
                    holder.webView.loadDataWithBaseURL("http://news-portal.example/",
                            post.getContent(), "text/html", "utf-8", null);
                    post.setAdLoaded(true);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Post p = getItem(position);
        // Because && binds tighter than ||, a post is TYPE_FEATURED when it is featured and at
        // position 0, or when it is a photo at any position; a featured post at position 3 falls
        // through to the later checks. The remaining flags are tested in order, so a post that is
        // both a first ad and a promo becomes TYPE_AD_FIRST.
        return p.isFeatured() && position == 0
                || p.isPhoto() ? TYPE_FEATURED
                : p.isFirstAd() ? TYPE_AD_FIRST
                : p.isSecondAd() ? TYPE_AD_SECOND
                : p.isTypeImage() ? TYPE_IMAGE
                : p.isTypeRate() ? TYPE_RATE
                : p.isPromo() ? TYPE_PROMO : TYPE_POST;
    }

    @Override
    public int getItemCount() {
        return mPosts != null ? mPosts.size() : 0;
    }

    /**
     * Same count as getItemCount; onBindViewHolder uses it to check whether a next row exists.
     */
    public int getCount() {
        return mPosts != null ? mPosts.size() : 0;
    }

    /**
     * Appends without notifying the adapter, so the caller must call a notify method before the
     * new row shows up.
     */
    public void add(Post post) {
        mPosts.add(post);
    }

    public Post getItem(int position) {
        // Returns null for any position outside the list, including -1, which getAdapterPosition
        // gives for a holder no longer bound to a position.
        return position >= 0 && position < mPosts.size() ? mPosts.get(position) : null;
    }

    private String getLocaleString(@StringRes int resId) {
        // Requires the application object to be a DaryoApplication; any other application class
        // causes a ClassCastException here.
        return ((DaryoApplication) getContext().getApplicationContext()).getLocaleString(resId);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter renders.
     */
    public List<Post> getPosts() {
        return mPosts;
    }

    /**
     * Webview client used for the advertisement banners.
     * On a loading error the webview is cleared.
     * Links starting with "http" or "www." are opened in BrowserActivity,
     * any other link is handed to an ACTION_VIEW intent.
     */
    WebViewClient webViewClient = new WebViewClient() {
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.loadData("", "text/html", "utf-8");
        }

        // Always returns true, so the webview never navigates inside the ad slot. The "http"
        // prefix also matches https links, which go to BrowserActivity under the "URL" extra.
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (!url.startsWith("http") && !url.startsWith("www.")) {
                Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no app handles the link's scheme, the exception is swallowed and the tap does
                // nothing.
                try {
                    context.startActivity(externalIntent);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("URL", url);
                context.startActivity(intent);
            }
            return true;
        }

    };
    /**
     * Crossfades between two views of the rating card. The outgoing view fades from 0.75 to 0
     * alpha over 250 ms and becomes GONE when that ends; the incoming view becomes VISIBLE as its
     * 500 ms fade from 0 to 1 starts.
     */
    private static void toggleViews(final View out, final View in) {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(0.75f, 0.0f);
        fadeOutAnimation.setDuration(250);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                out.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                in.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both animations start together, so for the first 250 ms both views are on screen.
        out.startAnimation(fadeOutAnimation);
        in.startAnimation(fadeInAnimation);
    }
    /**
     * Collapses a row over 250 ms by shrinking its layout height, then drops the rating Post from
     * mPosts and rebinds the whole list.
     */
    private void hideView(final View v, final Post rateItem) {
        final int initialHeight = v.getHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view and removes the Post. notifyDataSetChanged is
                // needed because the list changed without any other notification.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    mPosts.remove(rateItem);
                    notifyDataSetChanged();
                } else {
                    // Linear shrink: a 300px row is 150px at interpolatedTime 0.5 and 225px at
                    // 0.25.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes layout bounds, not
                // just drawing.
                return true;
            }
        };

        animation.setDuration(250);
        v.startAnimation(animation);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable @Bind(R.id.newsTitle) TextView title;
        @Nullable @Bind(R.id.date) TextView date;
        @Nullable @Bind(R.id.newsCategory) TextView category;
        @Nullable @Bind(R.id.image) ImageView image;
        @Nullable @Bind(R.id.webView) WebView webView;
        @Nullable @Bind(R.id.offlineIcon) View offlineIcon;
        @Nullable @Bind(R.id.reklama) TextView reklamaLabel;
        @Nullable @Bind(R.id.postItem) ViewGroup rootView;
        @Nullable @Bind(R.id.rate_are_you_like) View rateAreYouLikeBanner;
        @Nullable @Bind(R.id.rate_this_app) View rateThisAppBanner;
        @Nullable @Bind(R.id.rate_email_banner) View rateEmailBanner;
        @Nullable @Bind(R.id.rate_banner_text) TextView rateAreYouLikeText;
        @Nullable @Bind(R.id.rate_this_app_text) TextView rateThisAppText;
        @Nullable @Bind(R.id.rate_email_text) TextView rateEmailText;
        @Nullable @Bind(R.id.rate_are_you_like_no) Button rateAreYouLikeNo;
        @Nullable @Bind(R.id.rate_this_app_no) Button rateThisAppNo;
        @Nullable @Bind(R.id.rate_email_no) Button rateEmailNo;
        @Nullable @Bind(R.id.rate_are_you_like_yes) Button rateAreYouLikeYes;
        @Nullable @Bind(R.id.rate_this_app_yes) Button rateThisAppYes;
        @Nullable @Bind(R.id.rate_email_yes) Button rateEmailYes;
        @Nullable @Bind(R.id.photoView) FrameLayout photoView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Nullable
        @OnClick(R.id.postItem)
        void onItemClick() {
            // The holder's view type is the one it was created with, so taps on ad, picture or
            // rating rows are ignored.
            int viewType = getItemViewType();

            if (viewType == TYPE_FEATURED
                    || viewType == TYPE_POST
                    || viewType == TYPE_PROMO) {
                // A holder that has lost its position reports -1, getItem then returns null, and
                // the tap is ignored.
                Post post = getItem(getAdapterPosition());
                if (post != null) {
                    Intent intent = new Intent(context, PostActivity.class);
                    // The whole post travels as Gson JSON under "POST", along with PAGE_TYPE set
                    // to C.FROM_LIST.
                    intent.putExtra("POST", gson.toJson(post));
                    intent.putExtra("PAGE_TYPE", C.FROM_LIST);
                    context.startActivity(intent);
                    title.setEnabled(false);
                }
            }
        }

        @Nullable
        @OnClick({R.id.rate_are_you_like_no, R.id.rate_this_app_no, R.id.rate_email_no,
                R.id.rate_are_you_like_yes, R.id.rate_this_app_yes, R.id.rate_email_yes})
        void onRateButtonClick(View button) {
            // Acts only on a rating-card post and only after setAppRater has been called.
            Post post = getItem(getAdapterPosition());
            if (post != null && post.isTypeRate() && appRater != null) {
                // "Like?" yes crossfades to the rate-this-app banner and no crossfades to the
                // email banner. Every button on those two banners records a result with appRater,
                // optionally calls the listener, and collapses the card.
                switch (button.getId()) {
                    case R.id.rate_are_you_like_no:
                        toggleViews(rateAreYouLikeBanner, rateEmailBanner);
                        break;
                    case R.id.rate_this_app_no:
                        appRater.setLiked();
                        hideView(rootView, post);
                        break;
                    case R.id.rate_email_no:
                        appRater.setEmailNotSent();
                        hideView(rootView, post);
                        break;
                    case R.id.rate_are_you_like_yes:
                        toggleViews(rateAreYouLikeBanner, rateThisAppBanner);
                        break;
                    case R.id.rate_this_app_yes:
                        appRater.setLiked();
                        if (appRateListener != null) {
                            appRateListener.rateThisApp();
                        }
                        hideView(rootView, post);
                        break;
                    case R.id.rate_email_yes:
                        appRater.setEmailSent();
                        if (appRateListener != null) {
                            appRateListener.emailUs();
                        }
                        hideView(rootView, post);
                        break;
                }
            }
        }
    }
}
