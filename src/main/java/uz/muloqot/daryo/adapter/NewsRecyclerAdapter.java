/*
 * Binds a list of posts to a RecyclerView, choosing one of six row types for each post and
 * inflating a matching layout. getItemViewType classifies a post, onCreateViewHolder picks the
 * layout for that type, and onBindViewHolder fills the holder's views, loading thumbnails and
 * photos through Picasso and ad HTML into a WebView. Row taps reach this adapter through the
 * holder's ItemClickListener and go on as onItemSelected(position, null), while links tapped
 * inside an ad go on as onItemSelected(-1, url). The two ad-slot WebView fields are shared across
 * binds and are cleared when a removal leaves the posts list empty.
 */
package uz.muloqot.daryo.adapter;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.util.ItemClickListener;
import uz.muloqot.daryo.util.ItemSelectedListener;
import uz.muloqot.daryo.util.LocaleTexts;

/**
 * Acts as its own ItemClickListener, so each holder it creates reports taps back here with its
 * adapter position.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ViewHolder> implements ItemClickListener {
    /**
     * Receives both row taps and ad link taps; a position of -1 together with a URL marks an ad
     * link.
     */
    private final ItemSelectedListener itemSelectedListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two ad codes share one layout but each has its own slot WebView field.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_AD_FIRST = 1;
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_STORY = 3;
    private static final int TYPE_INTERVIEW = 4;
    private static final int TYPE_AD_SECOND = 5;
    /**
     * The WebViews that last loaded the two ad slots. A holder whose WebView is the slot's one
     * keeps its ad; any other holder of that type loads the ad HTML into its own WebView.
     */
    private WebView ad1WebView;
    private WebView ad2WebView;
    /**
     * Read on every bind and count; the callback registered in the constructor reacts only to
     * removals.
     */
    final ObservableArrayList<Post> posts;
    /**
     * Looks up the ad label, the story label and the singular or plural news word by string id and
     * the DaryoApplication.isLatin flag.
     */
    LocaleTexts localeTexts = new LocaleTexts();

    public NewsRecyclerAdapter(ObservableArrayList<Post> posts,
                               ItemSelectedListener itemSelectedListener) {
        this.posts = posts;
        this.itemSelectedListener = itemSelectedListener;
        // Only onItemRangeRemoved acts. Once a removal leaves the list empty, both slot fields are
        // forgotten, so the next ad bind loads its HTML again, even into a holder that showed it
        // before.
        posts.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<Post>>() {
            @Override
            public void onChanged(ObservableList<Post> sender) {

            }

            @Override
            public void onItemRangeChanged(ObservableList<Post> sender, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(ObservableList<Post> sender, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeMoved(ObservableList<Post> sender, int fromPosition, int toPosition, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(ObservableList<Post> sender, int positionStart, int itemCount) {
                // A removal that leaves items behind keeps both slots, so an ad holder that still
                // owns its slot is not reloaded.
                if (sender.isEmpty()) {
                    Log.i("NewsRecyclerAdapter", "Nullifying ad1 and ad2");
                    ad1WebView = null;
                    ad2WebView = null;
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default layout, kept for any viewType outside the six codes.
        int itemLayoutId = R.layout.rv_news_item;
        switch (viewType) {
            case TYPE_AD_FIRST:
            case TYPE_AD_SECOND:
                itemLayoutId = R.layout.ad_item_new;
                break;
            case TYPE_POST:
                itemLayoutId = R.layout.rv_news_item;
                break;
            case TYPE_PHOTO:
                itemLayoutId = R.layout.photo_item;
                break;
            case TYPE_STORY:
                itemLayoutId = R.layout.story_item;
                break;
            case TYPE_INTERVIEW:
                itemLayoutId = R.layout.interview_item;
                break;
        }

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false), this);
    }

    @Override
    public int getItemViewType(int position) {
        Post post = posts.get(position);
        // The checks run in a fixed order and the first true flag wins, so a post flagged as an
        // image is a photo row even if it is also flagged as an ad. Example: isTypeImage false,
        // isFirstAd false, isSecondAd true gives TYPE_AD_SECOND (5). A post with none of the flags
        // set is a plain post row (0).
        return post.isTypeImage() ? TYPE_PHOTO : post.isFirstAd() ? TYPE_AD_FIRST : post.isSecondAd() ? TYPE_AD_SECOND : post.isTypeStory() ? TYPE_STORY : post.isTypeInterview() ? TYPE_INTERVIEW : TYPE_POST;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Post post = posts.get(position);
        // Switches on the holder's type, which RecyclerView took from getItemViewType for this
        // same position.
        switch (holder.getItemViewType()) {
            case TYPE_AD_FIRST:
            case TYPE_AD_SECOND:
                // viewType picks which slot field is compared and later set. When neither slot
                // matches and the post's content is null, the holder is left untouched and keeps
                // whatever it showed before.
                int viewType = holder.getItemViewType();
                // An ad that was already loaded into this holder's WebView is kept, not loaded again
                if (viewType == TYPE_AD_FIRST && ad1WebView == holder.webView) {
                    // nothing to load
                } else if (viewType == TYPE_AD_SECOND && ad2WebView == holder.webView) {
                    // nothing to load
                } else if (post.getContent() != null) {
                    // Clearing to a blank page and hiding the view keeps the previous ad off
                    // screen until the new page commits, when onPageCommitVisible shows the view
                    // again.
                    holder.webView.loadUrl("about:blank");
                    holder.webView.setVisibility(View.INVISIBLE);
                    // The label follows the script chosen by DaryoApplication.isLatin at the time
                    // of this bind.
                    holder.advert.setText(localeTexts.getText(R.string.advert, DaryoApplication.isLatin));
                    // JavaScript is turned on for the ad HTML, and a new client is set on each
                    // load so that link taps go to navigateToWebView.
                    holder.webView.getSettings().setJavaScriptEnabled(true);
                    holder.webView.setWebViewClient(new WebViewClient() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            navigateToWebView(url);
                            return true;
                        }

                        @RequiresApi(api = 21)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            navigateToWebView(request.getUrl().toString());
                            return true;
                        }

                        @Override
                        public void onPageCommitVisible(WebView view, String url) {
                            super.onPageCommitVisible(view, url);
                            view.setVisibility(View.VISIBLE);
                        }
                    });

                    // The slot remembers the WebView that loaded it last, until the list empties.
                    holder.webView.loadDataWithBaseURL("", post.getContent(), "text/html", "UTF-8", "");
                    if (viewType == TYPE_AD_FIRST)
                        ad1WebView = holder.webView;
                    else if (viewType == TYPE_AD_SECOND)
                        ad2WebView = holder.webView;
                }

                break;
            case TYPE_POST:
                // Posts flagged as having no image collapse the image area; all other posts show
                // it, even when the thumbnail URL is missing.
                if (post.getTypeNoImage())
                    holder.imageContainer.setVisibility(View.GONE);
                else
                    holder.imageContainer.setVisibility(View.VISIBLE);

                // The placeholder temp is shown first and is hidden only when Picasso reports a
                // successful load, so a missing URL or a failed load leaves it visible.
                holder.temp.setVisibility(View.VISIBLE);
                if (post.getThumbnailUrl() != null
                        && !post.getThumbnailUrl().isEmpty() && !post.getTypeNoImage()) {
                    // Picasso.with returns the shared loader; loading into an ImageView also
                    // replaces any earlier request made for that same view.
                    Picasso.with(holder.imageView.getContext())
                            .load(post.getThumbnailUrl()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.temp.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.temp.setVisibility(View.VISIBLE);
                        }
                    });
                }

                holder.newsCategory.setText(post.getCategories());
                holder.newsTitle.setText(post.getTitle());
                // convertDateAndTime expects the date in the form yyyy-MM-dd HH:mm:ss.
                holder.newsDate.setText(convertDateAndTime(post.getDate()));
                holder.newsCount.setText(post.views);
                break;
            case TYPE_PHOTO:
                holder.temp.setVisibility(View.VISIBLE);
                // The load this holder started for an earlier row must not paint this one.
                Picasso.with(holder.newsCategory.getContext()).cancelRequest(holder.photoTarget);
                // getPhotoUrl must not be null here; an empty URL leaves the placeholder showing.
                // The holder keeps the target, which the loader holds only weakly.
                if (!post.getPhotoUrl().isEmpty()) {
                    Picasso.with(holder.newsCategory.getContext())
                            .load(post.getPhotoUrl()).into(holder.photoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Portrait bitmaps, taller than they are wide, are fitted whole, while
                            // landscape and square ones are cropped to fill. Example: width 600
                            // and height 800 gives FIT_CENTER; 800 by 800 gives CENTER_CROP.
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                holder.imageView.setImageBitmap(bitmap);
                            } else {
                                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.imageView.setImageBitmap(bitmap);
                            }
                            holder.temp.setVisibility(View.GONE);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            holder.temp.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }

                holder.newsCategory.setText(post.getCategories());
                holder.newsTitle.setText(post.getTitle());
                holder.newsDate.setText(convertDateAndTime(post.getDate()));
                holder.newsCount.setText(post.views);
                break;
            case TYPE_STORY:
                // imageInList must not be null. When it is empty, no load starts, and this branch
                // does not set temp before loading.
                if (!post.imageInList.isEmpty()) {
                    Picasso.with(holder.newsCategory.getContext())
                            .load(post.imageInList)
                            .into(holder.imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.temp.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    holder.temp.setVisibility(View.VISIBLE);
                                }
                            });
                }
                holder.storyText.setText(post.getTitle());

                // Builds the category line from the label, a bar, then the count and a singular or
                // plural word. Example: a count of 3 gives the label, " | 3 " and the plural word.
                // A count of 1 or less uses the singular word, and a null count leaves only the
                // label and the bar.
                StringBuilder builder = new StringBuilder();
                builder.append(localeTexts.getText(R.string.story, DaryoApplication.isLatin));
                builder.append(" | ");

                if (post.count != null) {
                    builder.append(post.count.toString());
                    builder.append(" ");
                    if (post.count <= 1)
                        builder.append(localeTexts.getText(R.string.news, DaryoApplication.isLatin));
                    else
                        builder.append(localeTexts.getText(R.string.plr_news, DaryoApplication.isLatin));
                }

                holder.newsCategory.setText(builder.toString());
                break;
            // Handled like a post row, but without the image-container toggle and without the view
            // count.
            case TYPE_INTERVIEW:
                holder.temp.setVisibility(View.VISIBLE);
                if (post.getThumbnailUrl() != null
                        && !post.getThumbnailUrl().isEmpty() && !post.getTypeNoImage()) {
                    Picasso.with(holder.imageView.getContext())
                            .load(post.getThumbnailUrl())
                            .into(holder.imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.temp.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    holder.temp.setVisibility(View.VISIBLE);
                                }
                            });
                }

                holder.newsCategory.setText(post.getCategories());
                holder.newsTitle.setText(post.getTitle());
                holder.newsDate.setText(convertDateAndTime(post.getDate()));
                break;
        }
    }

    /**
     * Passes -1 as the position so the listener can tell an ad link from a row tap, which sends a
     * real position and a null URL.
     */
    private void navigateToWebView(String url) {
        itemSelectedListener.onItemSelected(-1, url);
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss input and rebuilds it for the current script. The Latin
     * branch formats everything with one pattern in an Uzbek locale. The other branch formats the
     * month on its own and swaps it for a name from getMonthName. Example: time 14:07, day 05,
     * month 03 and year Y give "14:07 | 05 " + the name for 3 + " Y | ".
     */
    private String convertDateAndTime(String date) {
        String convettedDate;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newsDate = null;
        try {
            newsDate = formater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (DaryoApplication.isLatin)
            convettedDate = new SimpleDateFormat("HH:mm | dd MMMM yyyy | ", new Locale("uz", "UZ", "values-uz-rUZ_#Latn")).format(newsDate);
        else {
            // The MM pattern yields a two-digit month such as 03, which parseInt reads as 3.
            String mounth = new SimpleDateFormat("MM", new Locale("ru")).format(newsDate);
            String time = new SimpleDateFormat("HH:mm | dd ", new Locale("ru", "RU")).format(newsDate);
            String year = new SimpleDateFormat(" yyyy | ", new Locale("ru", "RU")).format(newsDate);
            convettedDate = time + getMonthName(Integer.parseInt(mounth)) + year;
        }
        return convettedDate;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Called by a holder with its adapter position and forwarded with a null URL, unlike ad links.
     */
    @Override
    public void onClick(int position) {
        itemSelectedListener.onItemSelected(position, null);
    }

    /**
     * One holder class serves all six layouts. findViewById returns null for an id that is absent
     * from the inflated layout, so each bind branch uses only the views that its layout has.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView newsCategory;
        TextView newsTitle;
        TextView newsDate;
        TextView newsCount;
        FrameLayout imageContainer;
        WebView webView;
        ImageView imageView;
        ImageView temp;
        TextView advert;
        TextView storyText;
        LinearLayout advertBlock;
        Target photoTarget;
        ItemClickListener clickListener;

        public ViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            newsCategory = (TextView) itemView.findViewById(R.id.newsCategory);
            imageContainer = (FrameLayout) itemView.findViewById(R.id.imageContainer);
            newsTitle = (TextView) itemView.findViewById(R.id.newsTitle);
            newsDate = (TextView) itemView.findViewById(R.id.newsDate);
            newsCount = (TextView) itemView.findViewById(R.id.newsCount);
            webView = (WebView) itemView.findViewById(R.id.webView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            temp = (ImageView) itemView.findViewById(R.id.temp);
            advert = (TextView) itemView.findViewById(R.id.advert);
            storyText = (TextView) itemView.findViewById(R.id.storyText);
            advertBlock = (LinearLayout) itemView.findViewById(R.id.advertBlock);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which can be RecyclerView.NO_POSITION
            // while the list is changing.
            clickListener.onClick(getAdapterPosition());
        }

    }

    /**
     * Maps 1 to 12 to the twelve month names in calendar order; any other value yields the text
     * Invalid month.
     */
    private String getMonthName(int month) {
        String monthName = "";
        switch (month) {
            case 1:
                monthName = "Январь";
                break;
            case 2:
                monthName = "Февраль";
                break;
            case 3:
                monthName = "Март";
                break;
            case 4:
                monthName = "Апрель";
                break;
            case 5:
                monthName = "Май";
                break;
            case 6:
                monthName = "Июнь";
                break;
            case 7:
                monthName = "Июль";
                break;
            case 8:
                monthName = "Август";
                break;
            case 9:
                monthName = "Сентябрь";
                break;
            case 10:
                monthName = "Октябрь";
                break;
            case 11:
                monthName = "Ноябрь";
                break;
            case 12:
                monthName = "Декабрь";
                break;
            default:
                monthName = "Invalid month";
                break;
        }
        return monthName;
    }

}
