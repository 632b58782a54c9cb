/*
 * Shows one news article in a WebView and routes what the reader does from there. The post arrives
 * as JSON in the fragment arguments. It is parsed, reloaded through the news manager (with a
 * cached copy used on error), wrapped in a shared HTML template and loaded into the WebView. Taps
 * on links inside the article open another article in place, the photo gallery, an in-app web page
 * or an external viewer. Related posts fill a RecyclerView, and selecting one opens
 * NewPostActivity. Two toolbars offer the same home, favourite, font and share actions, and
 * favourites are kept in a Realm opened in onCreate and closed in onDestroy.
 */
package uz.muloqot.daryo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartavan.util.Preferences;
import com.squareup.moshi.Moshi;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.Locale;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.FontActivity;
import uz.muloqot.daryo.activity.IntroActivity;
import uz.muloqot.daryo.activity.NewPostActivity;
import uz.muloqot.daryo.adapter.NewsRecyclerAdapter;
import uz.muloqot.daryo.model.Photo;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.model.NewsCached;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.model.PostCached;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.slidepager.SlidePagerActivity;
import uz.muloqot.daryo.util.Global;
import uz.muloqot.daryo.util.ItemSelectedListener;
import uz.muloqot.daryo.util.LocaleTexts;
import uz.muloqot.daryo.view.ExtendedWebView;

public class ViewPagerFragment extends BaseFragment implements ItemSelectedListener {
    @Bind(R.id.errorMessage)
    TextView errorMessage;
    @Bind(R.id.anotherNews)
    TextView anotherNews;
    @Bind(R.id.favouriteTwo)
    ImageView favouriteTwo;
    @Bind(R.id.favourite)
    ImageView favourite;
    @Bind(R.id.content)
    ExtendedWebView content;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.mainView)
    LinearLayout mainView;
    @Bind(R.id.underBarTwo)
    LinearLayout underBarTwo;
    @Bind(R.id.underBar)
    LinearLayout underBar;
    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    /**
     * Created in onViewCreated over posts; both rendering methods call notifyDataSetChanged on it
     * when related links exist.
     */
    NewsRecyclerAdapter adapter;
    /**
     * Last measured height of the WebView, written by the pre-draw listener.
     */
    private int contentHeight = 0;
    /**
     * Pixel height of the area left for the scroll view, computed once in onViewCreated; the
     * pre-draw listener stays registered until this is nonzero.
     */
    int height = 0;
    Moshi moshi = new Moshi.Builder().build();
    /**
     * Related posts shown by the adapter; addList replaces its contents after each successful
     * load.
     */
    ObservableArrayList<Post> posts = new ObservableArrayList<>();
    /**
     * Post parsed from the arguments; sharing, the photo gallery and the NewsCached favourite
     * record all read from it.
     */
    Post post;
    /**
     * Post whose HTML was last rendered by populatePostInfo; favourite ids, the font-change
     * re-render and the back-key restore use it.
     */
    Post innerPost;
    /**
     * Favourite queries and transactions all run on this instance, which is valid between onCreate
     * and onDestroy.
     */
    Realm realm;
    /**
     * Becomes true once the key handler has restored innerPost, so later key events fall through
     * to default handling.
     */
    private boolean firstTime = false;

    /**
     * RESULT_OK tells a calling fragment of this type to close too, because its onActivityResult
     * finishes on request code 2 with RESULT_OK, so home unwinds a chain of nested articles.
     */
    @OnClick(R.id.homeTwo)
    public void homeCLickTwo() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Toggles the favourite for the second toolbar, keyed by innerPost's id. When no PostCached
     * row exists, a PostCached built from innerPost and a NewsCached built from post are created
     * in one transaction. Otherwise every row with that id is deleted from both tables. The icons
     * change only after the commit.
     */
    @OnClick(R.id.favouriteClickTwo)
    public void favouriteClickTwo() {
        PostCached model = realm.where(PostCached.class).equalTo("id", innerPost.getId()).findFirst();

        if (model == null) {
            // Realm allows objects to be created or deleted only inside a transaction, so each
            // branch opens one and commits it before touching the UI.
            realm.beginTransaction();

            PostCached postCached = realm.createObject(PostCached.class); // Create a new object
            postCached.setId(innerPost.getId());
            postCached.setTitle(innerPost.getTitle());
            postCached.setContent(innerPost.getContent());

            NewsCached newsCached = realm.createObject(NewsCached.class);
            newsCached.setId(post.getId());
            newsCached.setTitle(post.getTitle());
            newsCached.setTypeImage(post.isTypeImage());
            newsCached.setCategories(post.getCategories());
            newsCached.setContent(post.getContent());
            newsCached.setDate(post.getDate());
            newsCached.setPhotoUrl(post.getPhotoUrl());
            newsCached.setThumbnailUrl(post.getThumbnailUrl());
            newsCached.setViews(post.views);

            realm.commitTransaction();
            changeIcon(true);
        } else {
            realm.beginTransaction();

            RealmResults<PostCached> results = realm.where(PostCached.class).equalTo("id", innerPost.getId()).findAll();
            results.deleteAllFromRealm();

            RealmResults<NewsCached> res = realm.where(NewsCached.class).equalTo("id", innerPost.getId()).findAll();
            res.deleteAllFromRealm();

            realm.commitTransaction();
            changeIcon(false);
        }
    }

    /**
     * Request code 1 makes onActivityResult re-render innerPost, which reads
     * DaryoApplication.fontSize again into the WebView text zoom.
     */
    @OnClick(R.id.fontClickTwo)
    public void fontClickTwo() {
        startActivityForResult(new Intent(getContext(), FontActivity.class), 1);
    }

    @OnClick(R.id.shareClickTwo)
    public void shareClickTwo() {
        startActivity(getShareIntent());
    }

    @OnClick(R.id.home)
    public void homeCLick() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Same favourite toggle as favouriteClickTwo, bound to the first toolbar.
     */
    @OnClick(R.id.favouriteClick)
    public void favouriteClick() {

        PostCached model = realm.where(PostCached.class).equalTo("id", innerPost.getId()).findFirst();

        if (model == null) {
            realm.beginTransaction();

            PostCached postCached = realm.createObject(PostCached.class); // Create a new object
            postCached.setId(innerPost.getId());
            postCached.setTitle(innerPost.getTitle());
            postCached.setContent(innerPost.getContent());

            NewsCached newsCached = realm.createObject(NewsCached.class);
            newsCached.setId(post.getId());
            newsCached.setTitle(post.getTitle());
            newsCached.setTypeImage(post.isTypeImage());
            newsCached.setCategories(post.getCategories());
            newsCached.setContent(post.getContent());
            newsCached.setDate(post.getDate());
            newsCached.setPhotoUrl(post.getPhotoUrl());
            newsCached.setThumbnailUrl(post.getThumbnailUrl());
            newsCached.setViews(post.views);

            realm.commitTransaction();
            changeIcon(true);
        } else {
            realm.beginTransaction();

            RealmResults<PostCached> results = realm.where(PostCached.class).equalTo("id", innerPost.getId()).findAll();
            results.deleteAllFromRealm();

            RealmResults<NewsCached> res = realm.where(NewsCached.class).equalTo("id", innerPost.getId()).findAll();
            res.deleteAllFromRealm();

            realm.commitTransaction();
            changeIcon(false);
        }
    }

    @OnClick(R.id.fontClick)
    public void fontClick() {
        startActivityForResult(new Intent(getContext(), FontActivity.class), 1);
    }

    @OnClick(R.id.shareClick)
    public void shareClick() {
        startActivity(getShareIntent());
    }

    /**
     * Updates both toolbars' icons together so either one shows the same saved state.
     */
    public void changeIcon(boolean isSaved) {
        if (isSaved) {
            favourite.setImageResource(R.drawable.fav_full);
            favouriteTwo.setImageResource(R.drawable.fav_full);
        } else {
            favourite.setImageResource(R.drawable.article_favorite);
            favouriteTwo.setImageResource(R.drawable.article_favorite);
        }

    }

    /**
     * Builds a plain-text share from post, the article passed in, not from innerPost, so an
     * article opened in place from a link still shares the original. Returns null while post is
     * unset.
     */
    private Intent getShareIntent() {
        if (post == null) {
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Newsportal: " + post.getTitle() + " — " + post.getShareLink());
        return shareIntent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Realm instance per fragment lifetime; it must be closed in onDestroy to release it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Sends one analytics event with category "ALL", the action text from resources, the given
     * label and the value 1.
     */
    private void analyticsOpenPost(String label) {
        AnalyticsHelper.getInstance(getActivity()).trackGAEvent("ALL",
                getResources().getString(R.string.action_post), label, 1L);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The post must arrive as JSON under "POST_KEY"; without it nothing can be rendered, so
        // the activity is replaced by the intro screen.
        String strPost = getArguments().getString("POST_KEY");

        if (strPost == null) {
            // navigating to intro as it's unknown state of post view page
            startActivity(new Intent(getContext(), IntroActivity.class));

            getActivity().finish();
        } else {
            convertToPost(strPost);
            // The heading text is picked for the current script by DaryoApplication.isLatin.
            anotherNews.setText(new LocaleTexts().getText(R.string.another_news, DaryoApplication.isLatin));

            rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter reads the observable posts list and reports taps back through
            // onItemSelected.
            adapter = new NewsRecyclerAdapter(posts, this);
            rvItems.setAdapter(adapter);

            //getting screen measures
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int x = size.x;

            ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
            // Records the WebView's measured height before each draw and unregisters once height
            // is known. Returning false cancels the drawing pass it runs in.
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentHeight = content.getMeasuredHeight();
                    if (height != 0) {
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return false;
                }
            });

            // Screen height minus the action bar, any soft button bar and a fixed margin, which is
            // 104dp when there is no soft bar and 56dp otherwise. Example at density 3 with size.y
            // 1920, action bar 168 and no soft bar: 1920 - 168 - 0 - 312 = 1440. This needs a
            // NewPostActivity host because of getActionBarHeight.
            if (getSoftButtonsBarHeight() == 0) {
                height = size.y - getActionBarHeight() - getSoftButtonsBarHeight() - (int) dipToPixels(getContext(), 104);
            } else {
                height = size.y - getActionBarHeight() - getSoftButtonsBarHeight() - (int) dipToPixels(getContext(), 56);
            }

            // hide the lower bar once the end of the content is scrolled into view
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Posting to a Handler runs the check after the current scroll callback
                    // returns, on this thread's looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            int scrollX = scrollView.getScrollX();
                            int scrollY = scrollView.getScrollY();
                            // visibleBottom is the bottom edge of the visible area. Example:
                            // scrollY 2000 + height 1332 = 3332, and if the WebView is 3300 tall,
                            // underBarTwo is hidden.
                            int visibleBottom = scrollY + height;
                            // Compares against the WebView's height at the moment of scrolling
                            // rather than the stored contentHeight.
                            if (visibleBottom >= content.getHeight()) {
                                underBarTwo.setVisibility(View.GONE);
                            } else {
                                underBarTwo.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the JSON with Moshi into post, shows the saved icon if a PostCached row with the same
     * id exists, then starts the network load and logs the opening. A parse failure is only
     * printed.
     */
    private void convertToPost(String strPost) {
        try {
            post = moshi.adapter(Post.class).fromJson(strPost);
            final PostCached postCached = realm.where(PostCached.class).equalTo("id", post.getId()).findFirst();

            if (postCached != null) {
                changeIcon(true);
            }

            getPost(post.getId());

            analyticsOpenPost(post.getTitle());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a Post from a cached favourite's id, title and content only, then renders it like a
     * loaded post.
     */
    private void convertToInnerPost(PostCached innerCached) {
        final Post innerPost = new Post();
        innerPost.id = innerCached.getId();
        innerPost.title = innerCached.getTitle();
        innerPost.content = innerCached.getContent();
        populatePostInfo(innerPost);
    }

    /**
     * Shows the spinner, then renders the loaded post and fills the related list on success. On
     * error it uses the cached copy, but only while the fragment is still attached.
     */
    private void getPost(Long id) {
        showProgress(true);

        getNewsManager().loadPost(id, new LoaderCallback() {
            @Override
            public void onComplete(Object model) {
                populatePostInfo(((PostResult) model).getPost());
                addList(((PostResult) model).getPost());
            }

            @Override
            public void onError(Exception e) {
                if (!isAdded()) return;
                showCahcedVersionOfPost();
            }
        });
    }

    /**
     * getCachedPosts comes from the base class. When it has no entry for this id, the error
     * message replaces the spinner. The related list is left as it was in both branches.
     */
    private void showCahcedVersionOfPost() {
        Post cachedPost = getCachedPosts().getPost(post.getId());
        if (cachedPost == null) {
            showEmptyNotifier();
        } else {
            populatePostInfo(cachedPost);
        }
    }

    private void showEmptyNotifier() {
        progressBar.setVisibility(View.GONE);

        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Central renderer. It records _post as innerPost, applies WebView settings, installs the link
     * router and key handler, then wraps the post's HTML in the template. _post.html is preferred
     * over getContent when present.
     */
    private void populatePostInfo(Post _post) {
        innerPost = _post;

        // Text zoom is a percentage taken from DaryoApplication.fontSize, so calling this method
        // again applies a changed font size.
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setTextZoom(DaryoApplication.fontSize);

        String correctHTML = _post.html != null ? _post.html : _post.getContent();

        // Both overloads return true, so the WebView never navigates by itself and every tap is
        // routed here. Branch order matters: a portal-host link is opened as an article in place
        // unless it is the excluded video host, an /r.php redirect or a wp-content .jpg. Other
        // .jpg links go to the gallery, /r.php goes to the in-app web page and the rest go to
        // ACTION_VIEW. Example: a portal wp-content .jpg skips the first branch and opens the
        // gallery.
        content.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (isPortalHost(request.getUrl().getHost()) && !request
                        .getUrl()
                        .getHost()
                        .contains(
                                "ok.ru")&& !request
                        .getUrl()
                        .getPath().equals("/r.php") && !(
                        request
                                .getUrl()
                                .getPath()
                                .contains("wp-content") && request
                                .getUrl()
                                .getPath().contains(".jpg")))  {
                    getPostByUrl(request.getUrl().toString());
                } else if(request.getUrl().getPath() != null && request.getUrl().getPath().contains(".jpg")){
                    navigateToPhotoGallery(request.getUrl().toString());
                } else if(request.getUrl().getPath() != null && request.getUrl().getPath().contains("/r.php")){
                    navigateToWebView(request.getUrl().toString());
                } else {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            request.getUrl()));
                }
                return true;
            }

            // Older-API form of the same routing. It tests the whole URL string, so a query
            // containing ".jpg" or "/r.php" also matches, whereas the request form tests the host
            // and path separately.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPortalHost(Uri.parse(url).getHost()) && !url
                        .contains(
                                "/r.php") && !url
                        .contains(
                                "ok.ru") && !(url
                        .contains("wp-content") && url
                        .contains(".jpg"))) {
                    getPostByUrl(url);
                } else if(url.contains(".jpg")){
                    navigateToPhotoGallery(url);
                } else if(url.contains("/r.php")){
                    navigateToWebView(url);
                } else {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);
            }

            // The related list and the lower bar appear only once a page has finished loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rvItems.setVisibility(View.VISIBLE);
                underBar.setVisibility(View.VISIBLE);
                showProgress(false);
            }
        });

        // On the first key event of any code or action while the WebView has history, the handler
        // re-renders innerPost instead of going back and consumes the event. After that it returns
        // false.
        content.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (content.canGoBack() && !firstTime) {

                    populatePostInfo(innerPost);
                    firstTime = true;
                    return true;
                }

                return false;
            }
        });

        // The template is loaded lazily from the "SECONDARY" preferences into the Global
        // singleton. If it is still missing, nothing loads and the spinner stays.
        if (Global.getInstance().TEMPLATE == null) {
            Preferences appPreferences = getPreferences("SECONDARY");
            if (appPreferences != null) {
                Global.getInstance().TEMPLATE = appPreferences.getString("TEMPLATE");
            }
            if (Global.getInstance().TEMPLATE == null) {
                return;
            }
        }
        // The post HTML replaces the {{content}} placeholder, and a paragraph font rule is
        // appended after the template.
        String html = Global.getInstance().TEMPLATE.replace("{{content}}", correctHTML);
        html = html.concat("<style>p {font-family: sans-serif;}</style>");
        // The base URL includes the post id, so relative links in the HTML resolve against this
        // article's path. The same URL is used as the history entry.
        content.loadDataWithBaseURL("http://newsportal.example/api/1.1.9/post/view/" + _post.getId(), html,
                "text/html", "UTF-8", "http://newsportal.example/api/1.1.9/post/view/" + _post.getId());

        if (innerPost.relatedLinks != null) {
            anotherNews.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive match of the portal domain itself or any subdomain of it, with null treated
     * as not matching. Example: "M." plus the domain lowercases and matches by suffix, but a host
     * that merely ends with the domain text without a dot before it does not.
     */
    private static boolean isPortalHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        return h.equals("newsportal.example") || h.endsWith(".newsportal.example");
    }

    /**
     * Resolves an article URL through the news manager. On success it renders the article in place
     * and replaces the related list. Errors are ignored, so the current page stays.
     */
    private void getPostByUrl(String url) {
        getNewsManager().getPostByUrl(
                new LoaderCallback() {
                    @Override
                    public void onComplete(Object model) {
                        populateInnerLinkData(((PostResult)model).getPost());
                        addList(((PostResult)model).getPost());
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }, url);
    }

    /**
     * Template rendering like populatePostInfo, but it neither reconfigures the WebView nor
     * updates innerPost. Favourite, font and key handling therefore keep referring to the
     * previously rendered post.
     */
    private void populateInnerLinkData(Post _post) {
        String correctHTML = _post.html != null ? _post.html : _post.getContent();

        if (Global.getInstance().TEMPLATE == null) {
            Preferences appPreferences = getPreferences("SECONDARY");
            if (appPreferences != null) {
                Global.getInstance().TEMPLATE = appPreferences.getString("TEMPLATE");
            }
            if (Global.getInstance().TEMPLATE == null) {
                return;
            }
        }
        String html = Global.getInstance().TEMPLATE.replace("{{content}}", correctHTML);
        html = html.concat("<style>p {font-family: sans-serif;}</style>");
        content.loadDataWithBaseURL("http://newsportal.example/api/1.1.9/post/view/" + _post.getId(), html,
                "text/html", "UTF-8", "http://newsportal.example/api/1.1.9/post/view/" + _post.getId());

        if (innerPost.relatedLinks != null) {
            anotherNews.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens SlidePagerActivity over post.photos, starting at the photo whose originalUrl equals
     * the tapped URL exactly. Missing or empty photos show a toast instead. The value 999 marks
     * "not found" and falls back to 0. Example: a URL matching the third photo starts at position
     * 2.
     */
    private void navigateToPhotoGallery(String url) {
        if (post.photos == null || post.photos.isEmpty()) {
            Toast.makeText(getContext(), "Rasmlar topilmadi", Toast.LENGTH_SHORT).show();

            return;
        }

        int from = 999;
        for (int i = 0; i < post.photos.size(); i++) {
            Photo photo = post.photos.get(i);
            if (photo.originalUrl.equals(url)) {
                from = i;
                break;
            }
        }
        if (from == 999) {
            from = 0;
        }

        // Parallel arrays with one entry per photo: index i holds photo i's URL, caption and
        // description.
        String[] pictures = new String[post.photos.size()];
        String[] titles = new String[post.photos.size()];
        String[] descs = new String[post.photos.size()];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = post.photos.get(i).originalUrl;
            descs[i] = post.photos.get(i).description;
            titles[i] = post.photos.get(i).caption;
        }

        Intent intent = new Intent(getContext(), SlidePagerActivity.class);
        // These extra keys must match the ones SlidePagerActivity reads.
        intent.putExtra("slidepageractivity.extra.title", post.title);
        intent.putExtra("sliderpageractivity.extra.position", from);
        intent.putExtra("slidepageractivity.extra.pictures", pictures);
        intent.putExtra("slidepageractivity.extra.titles", titles);
        intent.putExtra("slidepageractivity.extra.descs", descs);

        startActivity(intent);
    }

    /**
     * Replaces the related list with post's relatedLinks. When there are none, it clears the list
     * and hides the heading.
     */
    public void addList(Post post) {
        posts.clear();
        if (post.relatedLinks != null && !post.relatedLinks.isEmpty()) {
            posts.addAll(post.relatedLinks);
        } else {
            anotherNews.setVisibility(View.GONE);
        }
    }

    /**
     * Only the spinner is toggled; mainView is made visible in both states.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            mainView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mainView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.post_screen_item_check, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Negative positions are ignored; any other position opens the selected related post.
     */
    @Override public void onItemSelected(int position, String url) {
        if (position >= 0) {
            navigateToPostActivity(position);
        }
    }

    /**
     * Serializes related posts to JSON, skipping ads and stories. pos becomes the selected post's
     * index among the kept entries. Example: for [ad, A, story, B] with position 3, the kept
     * entries are [A, B] and pos is 1. The array is sized to the full list, so skipped entries
     * leave trailing nulls (two here).
     */
    private void navigateToPostActivity(int position) {
        Intent intent = new Intent(getActivity(), NewPostActivity.class);

        int pos = 0;
        int i = 0;
        String posts[] = new String[this.posts.size()];
        for (Post post : this.posts) {
            if (post.isFirstAd() || post.isSecondAd() || post.isTypeStory()) {
                continue;
            }

            if (post.getId().equals(this.posts.get(position).getId())) {
                pos = i;
            }
            String json = moshi.adapter(Post.class).toJson(post);
            posts[i] = json;
            i++;
        }
        intent.putExtra("POSITION", pos);
        intent.putExtra("POSTS", posts);

        // Request code 2 lets a RESULT_OK from the opened article close this one as well.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 follows the font screen and re-renders with the new zoom. Code 2 with RESULT_OK
        // means home was pressed deeper in, so this screen finishes too.
        if (requestCode == 1) {
            populatePostInfo(innerPost);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            homeCLick();
        }
    }

    /**
     * Returns the action bar height. This requires the host activity to be a NewPostActivity.
     */
    public int getActionBarHeight() {
        return ((NewPostActivity) getActivity()).getSupportActionBar().getHeight();
    }

    /**
     * Soft button bar height, computed as real display height minus usable height on API 17 and
     * later. Example: real 2040 and usable 1920 give 120. Earlier APIs, or no difference, give 0.
     */
    private int getSoftButtonsBarHeight() {
        int usableHeight = 0;
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            //new pleasant way to get real metrics
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            usableHeight = displayMetrics.heightPixels;
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            realHeight = displayMetrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Converts using horizontal xdpi over the 160 baseline rather than the logical density,
     * rounding to the nearest integer. Example: xdpi 480 gives a factor of 3, so 300 px becomes
     * 100.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Example: 56dp at density 3 becomes 168 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Opens the URL inside the host activity in WebVIewFragment, passed under the "URL" argument.
     */
    private void navigateToWebView(String path) {
        WebVIewFragment fragment = new WebVIewFragment();
        Bundle args = new Bundle();
        args.putString("URL", path);
        fragment.setArguments(args);
        navigateToPage(fragment, "Newsportal");
    }

    /**
     * Needs a NewPostActivity host. It sets the action bar title, then replaces flContent with a
     * back stack entry tagged by the title. commitAllowingStateLoss lets the commit run after
     * state is saved, at the cost of losing it on restore.
     */
    public void navigateToPage(Fragment fragment, String title) {
        ((NewPostActivity) getActivity()).getSupportActionBar().setTitle(title);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment, title).addToBackStack(title).commitAllowingStateLoss();
    }
}
