/*
 * Shows one news post or static page in a WebView and decides where taps on its links go. onCreate
 * reads PAGE_TYPE from the intent to pick either the scrolling post view or the full-screen page
 * view, together with the matching refresh button and progress bar, then calls load. load gets the
 * Post from intent JSON, from the API by id or URL, or from the local PostDao when the API fails.
 * onPostReady then fetches the body, and browserLoad wraps it in the application's HTML template.
 * The shared post field also drives the share menu, link routing and the retry path through
 * refresh.
 */
package uz.muloqot.daryo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.droid.orm.DBCallback;
import uz.droid.orm.DatabaseQueue;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.api.callback.PostCallback;
import uz.muloqot.daryo.api.callback.PostContentCallback;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.model.LinkedPost;
import uz.muloqot.daryo.model.Photo;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.DaryoShareHelper;
import uz.muloqot.daryo.util.DateUtil;

public class PostActivity extends BaseActivity {

    @Bind(R.id.webView)
    WebView postWebView;
    @Bind(R.id.pageWebView)
    WebView pageWebView;

    @Bind(R.id.progressBar)
    View progressBar1;
    @Bind(R.id.progressBar2)
    View progressBar2;
    /**
     * Set in onCreate to one of the two bound progress views for the current page type;
     * showProgress and hideProgress act only through it, so it must be assigned before load runs.
     */
    View progressBar;

    @Bind(R.id.webScrollView)
    ScrollView webScrollView;

    @Bind(R.id.titlePreviewContainer)
    View titlePreviewContainer;
    @Bind(R.id.button_refresh)
    View buttonRefresh1;
    @Bind(R.id.button_refresh_2)
    View buttonRefresh2;
    /**
     * Likewise points at whichever refresh button belongs to the active layout, for the error
     * views to show or hide.
     */
    View buttonRefresh;
    /**
     * Marked optional, so view binding does not fail when the layout lacks this view.
     */
    @Bind(R.id.networkErrorText)
    @Nullable
    View networkErrorText;
    @Bind(R.id.logo)
    View logo;
    @Bind(R.id.logoSubtitle)
    View logoSubtitle;
    @Bind(R.id.networkErrorMessage)
    View networkErrorMessage;

    @Bind(R.id.titlePreview)
    TextView titlePreview;
    @Bind(R.id.datePreview)
    TextView datePreview;

    @Inject
    Gson gson;
    @Inject
    AppRaterHelper appRater;
    @Inject
    PostDao postDao;

    /**
     * Either postWebView or pageWebView; every load, pause, resume and visibility change goes
     * through this reference.
     */
    private WebView webView;

    /**
     * Created with the activity and used by browserLoad to run the view-counting step after a
     * delay.
     */
    private Handler handler = new Handler();

    /**
     * Null until a post is obtained; once set, load skips the post request and goes straight to
     * onPostReady, so a refresh after a failed content request only repeats that request.
     */
    private Post post;
    private List<Photo> photos;
    private int pageType;
    private DaryoShareHelper mShareHelper;

    /**
     * Returning true stops the WebView from navigating on any link tap; processLink alone decides
     * where each link opens.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            processLink(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity);
        setHomeAsUp();

        pageType = getIntent().getIntExtra("PAGE_TYPE", -1);
        // In page-menu mode the title comes from the intent and the full-screen page view replaces
        // the scroll view; every other mode keeps the scroll view with its title preview and hides
        // pageWebView.
        if (pageType == C.FROM_PAGE_MENU) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
            webView = pageWebView;

            webScrollView.setVisibility(View.GONE);
            pageWebView.setVisibility(View.VISIBLE);

            buttonRefresh = buttonRefresh2;
            progressBar = progressBar2;
        } else {
            pageWebView.setVisibility(View.GONE);

            webView = postWebView;

            buttonRefresh = buttonRefresh1;
            progressBar = progressBar1;
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = webView.getSettings();
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36 Daryo");
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK lets resources loaded before appear without a connection, even
        // if they are older than the server copy.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The cache size cap, 1024 * 1024 * 32 bytes or 32 MiB, is applied only on releases before
        // KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setAppCacheMaxSize(1024 * 1024 * 32);
        }

        pageType = getIntent().getIntExtra("PAGE_TYPE", -1);

        if (pageType == C.FROM_PAGE_MENU) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
        }

        load();
    }

    @OnClick({R.id.button_refresh , R.id.button_refresh_2})
    void refresh() {
        hideNoNetworkView();
        load();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();

        // WebView.onPause and onResume exist only from Honeycomb on, hence the version check here
        // and in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    /**
     * Picks the source of the post by pageType: an already loaded post is reused, SUB_LINK,
     * FROM_PUSH and FROM_PAGE_MENU fetch by POST_ID, FROM_LIST parses intent JSON, and anything
     * else is treated as a link opened from outside the app.
     */
    private void load() {
        if (post != null) {
            onPostReady();
        } else {
            if (pageType == C.SUB_LINK || pageType == C.FROM_PUSH || pageType == C.FROM_PAGE_MENU) {
                // POST_ID falls back to -1 when absent; the value is boxed and final so both
                // callbacks can capture it.
                final Long postID = getIntent().getLongExtra("POST_ID", -1);

                String title = getIntent().getStringExtra("TITLE");
                String date = getIntent().getStringExtra("DATE");

                // The heading is shown early only when both title and date came with the intent,
                // so the reader sees it while the post loads.
                if (!(TextUtils.isEmpty(title) || TextUtils.isEmpty(date))) { //Not empty
                    titlePreview(title, date);
                }

                showProgress(); //loading...

                daryoApi.getPost(postID, null, null, settings.getLangParam(), new PostCallback() {
                    @Override
                    public void success(PostResult data) {
                        post = data.getPost();
                        onPostReady();
                    }

                    @Override
                    public void error(Exception ex) {
                        // On API failure the same id is looked up in the local database; views
                        // change only inside runOnUiThread, whichever thread delivers onComplete.
                        DatabaseQueue.getInstance().get(postDao, postID,
                                new DBCallback() {
                                    @Override
                                    public void onComplete(final Object obj) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (obj != null) {
                                                    post = (Post) obj;
                                                    onPostReady();
                                                } else {
                                                    showNoNetworkView();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            } else if (pageType == C.FROM_LIST) {
                // A parse failure is only logged; post stays null, so onPostReady does nothing and
                // neither content nor the error view appears.
                try {
                    String postJson = getIntent().getStringExtra("POST");
                    post = gson.fromJson(postJson, Post.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onPostReady();
            } else { //Open link from browser
                // pageType is overwritten so later checks see FROM_EXTERNAL_LINK even when the
                // intent carried -1 or another value. With no data URI, nothing is requested and
                // the screen stays empty.
                pageType = C.FROM_EXTERNAL_LINK;
                Uri uriData = getIntent().getData();
                if (uriData != null) {
                    String url = uriData.toString();

                    showProgress();

                    // Here the post is looked up by its URL instead of an id, and there is no
                    // database fallback on error.
                    daryoApi.getPost(null, url, null, settings.getLangParam(), new PostCallback() {
                        @Override
                        public void success(PostResult data) {
                            post = data.getPost();
                            onPostReady();
                        }

                        @Override
                        public void error(Exception ex) {
                            showNoNetworkView();
                        }

                        @Override
                        public void complete() {
                            // A loaded post keeps the progress up for its content request.
                            if (post == null) {
                                hideProgress();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing while post is null. invalidateOptionsMenu makes the system call
     * onPrepareOptionsMenu again, so the share item and its intent follow the new post.
     */
    private void onPostReady() {
        if (post != null) {
            //So everytime post is changed, got to recreate the menu
            invalidateOptionsMenu();

            analyticsOpenPost(post.getTitle());

            hideNoNetworkView();

            if (pageType != C.FROM_PAGE_MENU) {
                titlePreviewContainer.setVisibility(View.VISIBLE);
                titlePreview();
            } else {
                titlePreviewContainer.setVisibility(View.GONE);
            }

            photos = new ArrayList<>();

            showProgress();

            // The body comes from a separate request by post id; on success it is stored into the
            // current post before rendering.
            daryoApi.getPostContent(post.getId(), new PostContentCallback() {
                @Override
                public void success(String data) {
                    post.setContent(data);
                    browserLoad();
                }

                @Override
                public void error(Exception ex) {
                    // On failure the whole post object is replaced by the stored copy, and that
                    // copy's content is rendered instead.
                    DatabaseQueue.getInstance().get(postDao, post.getId(), new DBCallback() {
                        @Override
                        public void onComplete(final Object obj) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (obj != null) {
                                        post = (Post) obj;
                                        browserLoad();
                                    } else { //when somehow post doesn't exist in db
                                        showNoNetworkView();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void complete() {
                    // Hides the progress bar that onPostReady showed before this request, once the
                    // request ends.
                    hideProgress();
                }
            });
        }
    }

    private void titlePreview() {
        titlePreview(post.getTitle(), post.getDate());
    }

    /**
     * The date string is formatted by DateUtil for the current script, Latin or not.
     */
    private void titlePreview(String title, String date) {
        titlePreviewContainer.setVisibility(View.VISIBLE);
        titlePreview.setText(title);
        datePreview.setText(DateUtil.format(date, isLatin()));
    }

    /**
     * Nothing renders when the application has no template yet. Every {{content}} in the template
     * is replaced by the body, so template "<body>{{content}}</body>" with content "<p>Hi</p>"
     * gives "<body><p>Hi</p></body>". The post URL is the base URL, so relative links and
     * resources in the body resolve against the post's own address.
     */
    private void browserLoad() {
        String template = getDaryoApplication().getPostContentTemplate();
        if (template != null) {
            String html = post.getContent();
            String browserContent = template.replace("{{content}}", html);


            webView.loadDataWithBaseURL(post.getUrl(), browserContent, "text/html", "utf-8", null);

            //AppRater
            handler.postDelayed(new Runnable() {
                public void run() {
                    appRater.incrementPostOpenCount();
                    settings.setPostAsViewed(post.getId());
                }
            }, 3 * 1000);
        }
    }

    /**
     * Used when neither the API nor the database produced content. The layout chosen depends on
     * the title preview: without it a full-screen logo message appears, with it a short inline
     * text sits under the heading.
     */
    private void showNoNetworkView() {
        hideProgress();
        webView.setVisibility(View.GONE);

        buttonRefresh.setVisibility(View.VISIBLE);

        //Agar previewcontainer korinmayotgan bolsa
        if (titlePreviewContainer.getVisibility() != View.VISIBLE) {
            logo.setVisibility(View.VISIBLE);
            logoSubtitle.setVisibility(View.VISIBLE);
            networkErrorMessage.setVisibility(View.VISIBLE);
        } else {
            networkErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both error variants regardless of which one was shown and makes the WebView visible
     * again.
     */
    private void hideNoNetworkView() {
        buttonRefresh.setVisibility(View.GONE);

        logo.setVisibility(View.GONE);
        logoSubtitle.setVisibility(View.GONE);
        networkErrorMessage.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        networkErrorText.setVisibility(View.GONE);
    }

    /**
     * A tapped link that exactly matches a related link with an id opens that post in a new
     * PostActivity as SUB_LINK, passing title and date for the early preview. A matching entry
     * without an id, or no match, falls through to the share, Telegram and generic handling below.
     */
    private void processLink(String link) {
        boolean started = false;
        if (post.getRelatedLinks() != null && !post.getRelatedLinks().isEmpty()) {
            for (LinkedPost linkedPost : post.getRelatedLinks()) {
                if (linkedPost != null && linkedPost.getLink() != null && linkedPost.getLink().equals(link)) { //Post link found
                    if (linkedPost.getId() != null) { //This is daryo post/page
                        Intent intent = new Intent(this, PostActivity.class);
                        intent.putExtra("PAGE_TYPE", C.SUB_LINK);
                        intent.putExtra("POST_ID", linkedPost.getId());
                        intent.putExtra("TITLE", linkedPost.getTitle());
                        intent.putExtra("DATE", linkedPost.getDate());
                        startActivity(intent);

                        started = true;
                        break;
                    }
                }
            }
        }

        if (!started) {
            // For the page's share buttons the web sharer is not opened; a plain-text share intent
            // for this post goes straight to that app's package. If startActivity throws, for
            // instance when the app is missing, the original link opens in the default handler.
            // With no post, getShareIntent returns null and the tap does nothing.
            String fbSharePrefix = "https://www.facebook.com/sharer/sharer.php?u=";
            String twSharePrefix = "https://twitter.com/intent/tweet?url=";
            String okSharePrefix = "http://www.ok.ru/dk/?st.cmd=addShare&st._surl=";
            if (link.startsWith(fbSharePrefix)) {
                try {
                    Intent intent = getShareIntent();
                    if (intent != null) {
                        intent.setPackage("com.facebook.katana");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    openInDefault(link);
                }
            } else if (link.startsWith(twSharePrefix)) {
                try {
                    Intent intent = getShareIntent();
                    if (intent != null) {
                        intent.setPackage("com.twitter.android");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    openInDefault(link);
                }
            } else if (link.startsWith(okSharePrefix)) {
                try {
                    Intent intent = getShareIntent();
                    if (intent != null) {
                        intent.setPackage("ru.ok.android");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    openInDefault(link);
                }
            } else if (link.toLowerCase().startsWith("tg:")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(i, 0);
                    if (pkgAppsList.isEmpty()) { //TG not installed
                        String tgLink = "https://telegram.org/dl/android/";
                        openInDefault(tgLink);
                    } else { //TG is installed
                        openInDefault(link);
                    }
                } catch (Exception e) {
                    openInDefault(link);
                }
            } else { //other links
                openInAppBrowser(link);
            }
        }
    }

    /**
     * Offline, only a toast is shown and no link opens. Image links, recognised by a
     * case-insensitive file extension, open ImageViewActivity with the post as JSON and the index
     * of the photo whose original URL equals the link; no match gives index 0. For example, a link
     * equal to the second photo's URL gives PHOTO_INDEX 1.
     */
    private void openInAppBrowser(String link) {
        if (isOnline()) {
            if (link.toLowerCase().endsWith(".jpg") ||
                    link.toLowerCase().endsWith(".jpeg") ||
                    link.toLowerCase().endsWith(".png") ||
                    link.toLowerCase().endsWith(".gif") ||
                    link.toLowerCase().endsWith(".webp")) { //Looks like this is an image
                int idx = -1;
                if (post.getPhotos() != null && !post.getPhotos().isEmpty()) {
                    for (int i = 0; i < post.getPhotos().size(); i++) {
                        if (post.getPhotos().get(i).getOriginalImageUrl().equals(link) || post.getPhotos().get(i).getOriginalImageUrl() == link) {
                            idx = i;
                            break;
                        }
                    }
                }

                Intent intent = new Intent(this, ImageViewActivity.class);

                String postJson = gson.toJson(post);

                if (idx == -1) {
                    idx = 0;
                }
                intent.putExtra("PHOTO_INDEX", idx);
                intent.putExtra("POST_BODY", postJson);
                startActivity(intent);
            } else { //other links
                if (link.startsWith("http") || link.startsWith("www.")) { //Open in webview
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("URL", link);

                    startActivity(intent);
                } else { //i don't know what it is. I'll try to open it as URI
                    openInDefault(link);
                }
            }
        } else { //offline
            Toast.makeText(this, getLocaleString(R.string.no_connection_showed_from_cache), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any string is turned into a VIEW intent; when no app can handle it, the tap is simply
     * dropped.
     */
    private void openInDefault(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            //unsupported link
        }
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The share menu exists only outside page-menu mode and stays hidden until post is set. A new
     * DaryoShareHelper is created each time the menu is built, and onPrepareOptionsMenu relies on
     * it existing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pageType != C.FROM_PAGE_MENU) {
            getMenuInflater().inflate(R.menu.share_menu, menu);

            MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
            shareMenuItem.setVisible(post != null);
            shareMenuItem.setTitle(getLocaleString(R.string.share));

            mShareHelper = new DaryoShareHelper(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (pageType != C.FROM_PAGE_MENU) {
            MenuItem item = menu.findItem(R.id.menu_share);
            item.setVisible(post != null);

            SubMenu subMenu = item.getSubMenu();

            // The share intent is rebuilt on every prepare so the submenu always targets the
            // current post.
            mShareHelper.setShareIntent(getShareIntent());
            mShareHelper.onPrepareMenu(subMenu, getLocaleString(R.string.share_see_all));

            mShareHelper.setOnShareItemClickListener(new DaryoShareHelper.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(Intent intent) {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        //no supported application
                    }
                }
            });
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns null while no post is loaded. For title "X" and share link "L" the text is "Daryo: X
     * — L".
     */
    private Intent getShareIntent() {
        Intent intent;
        if (post == null) {
            intent = null;
        } else {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, "Daryo: " + post.getTitle() + " — " + post.getShareLink());
        }
        return intent;
    }

    @Override
    protected String getGAScreenName() {
        // Reads PAGE_TYPE straight from the intent, defaulting to 0, so the screen name depends
        // only on whether the page-menu mode was requested.
        int pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        return pageType == C.FROM_PAGE_MENU ? "Sahifalar" : "Xabar";
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void finish() {
        // When the application reports a stack length of 1, IntroActivity is started before
        // finishing, so closing the post leaves the user inside the app rather than exiting it.
        if (getDaryoApplication().getActivityStackLength() == 1) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        super.finish();
    }

    @Override
    protected void initLocaleData() {
        super.initLocaleData();

        // The default logo is kept for Latin script; other scripts swap in the Cyrillic drawable.
        if (!isLatin()) {
            ((ImageView) findViewById(R.id.logo)).setImageResource(R.drawable.logo_cyrill);
        }
    }

    /**
     * Each row pairs a view id with the string resource that supplies its localized text.
     */
    @Override
    protected int[][] getLocaleDataTargets() {
        return new int[][]{
                {R.id.networkErrorText, R.string.post_not_load},
                {R.id.button_refresh, R.string.refresh_button},
                {R.id.button_refresh_2, R.string.refresh},
                {R.id.logoSubtitle, R.string.logo_subtitle},
                {R.id.networkErrorMessage, R.string.network_error_text}
        };
    }

    /**
     * The two trackers are independent: the Google Analytics event depends on its own setting, and
     * the YM event is sent unless external traffic is disabled.
     */
    private void analyticsOpenPost(String title) {
        if (settings.isGoogleAnalyticsEnabled()) {
            AnalyticsHelper.getInstance(this).trackGAEvent("ALL", getResources().getString(R.string.action_post), title, 1L);
        }
        if (!settings.isExternalTrafficDisabled()) {
            AnalyticsHelper.getInstance(this).trackYMEvent(title);
        }
    }
}
