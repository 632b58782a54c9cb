/*
 * Shows one page, chosen by the "POST_ID" extra, inside a WebView. Loading takes two stages:
 * load() asks the news manager for the post, then onPageReady() fetches the HTML at the post's
 * URL. browserLoad() then puts that HTML into a stored template and hands the result to the
 * WebView. If the HTML fetch fails, the cached copy of the page is used when there is one;
 * otherwise the error view appears, and its refresh button runs load() again. The offline flag
 * inherited from the base class is shared by these steps and by the WebViewClient, which uses it
 * for the progress indicator and the page's offlineMode() script.
 */
package uz.muloqot.daryo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.Global;

public class PageActivity extends BaseActivity {

    /**
     * Read once in onCreate from the "POST_ID" extra, defaulting to -1 when the extra is missing;
     * both the first load and every refresh reuse it.
     */
    private Long pageId;
    /**
     * Post from the latest successful load; onPageReady() fills its content or swaps it for the
     * cached copy, and processLink() reads its link map.
     */
    private Post page;
    private WebView webView;
    private View progressBar;
    private View networkErrorContainer;

    /**
     * On success the work continues in onPageReady(); on failure processError() hides the WebView
     * and shows the refresh button.
     */
    private void load() {
        if (isOffline()) {
            getCachedPosts(); //cache request
        }
        showProgress();
        getNewsManager().loadPost(pageId, new LoaderCallback() {
            @Override
            public void onComplete(Object result) {
                hideProgress();
                PostResult postResult = (PostResult) result;
                // A null post makes onPageReady() do nothing, so the views stay as they were.
                page = postResult.getPost();
                onPageReady();
                setOffline(false);
            }
            @Override
            public void onError(Exception error) {
                hideProgress();
                processError(error);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = getIntent().getStringExtra("TITLE");
        getSupportActionBar().setTitle(title);

        setContentView(R.layout.page_activity);
        progressBar = findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        // With this client every navigation inside the WebView is routed through processLink()
        // instead of loading in place.
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        // The cache size limit is only set below KitKat; 16 * 1024 * 1024 is 16 MiB.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setAppCacheMaxSize(16 * 1024 * 1024);
        }
        // The offline state is read only at creation; while it holds, the WebView prefers its
        // cache over the network.
        if (isOffline()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        networkErrorContainer = findViewById(R.id.networkErrorContainer);
        findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load();
            }
        });

        pageId = getIntent().getLongExtra("POST_ID", -1);
        load();
    }

    /**
     * Every kind of error is handled the same way: the WebView is hidden and the error container
     * with its refresh button is shown.
     */
    @Override
    protected void processError(Exception e) {
        webView.setVisibility(View.GONE);
        networkErrorContainer.setVisibility(View.VISIBLE);
    }

    private void onPageReady() {
        if (page != null) {
            networkErrorContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            getNewsManager().loadHtml(page.getUrl(), new LoaderCallback() {
                @Override
                public void onComplete(Object result) {
                    // The fetched HTML becomes the post content that browserLoad() places into the
                    // template.
                    page.setContent((String) result);
                    setOffline(false);
                    browserLoad();
                }
                @Override
                public void onError(Exception error) {
                    // The fallback looks up the cached copy by the same post id; without one the
                    // error view is shown so the user can retry.
                    hideProgress();
                    setOffline(true);
                    Post cachedPage = getCachedPosts().getPage(page.getId());
                    if (cachedPage != null) {
                        page = cachedPage;
                        browserLoad();
                    } else {
                        showNoNetworkView();
                    }
                }
            });
	    }
    }

    /**
     * Looks for the template first in the Global singleton and, on first use, in the "SECONDARY"
     * preferences; if neither has it, nothing is rendered. The content replaces each {{content}}
     * marker: with template "<body>{{content}}</body>" and content "<p>Hi</p>", the WebView gets
     * "<body><p>Hi</p></body>". The post URL is the base, so relative links in the content resolve
     * against it.
     */
    private void browserLoad() {
        if (Global.getInstance().TEMPLATE == null) {
            Global.getInstance().TEMPLATE = getPreferences("SECONDARY").getString("TEMPLATE");
            if (Global.getInstance().TEMPLATE == null) {
                return;
            }
        }
        String html = Global.getInstance().TEMPLATE;
        String content = page.getContent();
        html = html.replace("{{content}}", content);
        webView.loadDataWithBaseURL(page.getUrl(), html, "text/html", "utf-8", null);
    }

    private void showNoNetworkView() {
        webView.setVisibility(View.GONE);
        networkErrorContainer.setVisibility(View.VISIBLE);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself, so only processLink()
            // decides where the link opens.
            processLink(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // While offline no progress indicator is shown for rendering.
            if (!isOffline()) {
                showProgress();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
            // The offlineMode() script is called once the page has loaded, and only while offline.
            if (isOffline()) {
                // Runs after hideProgress() so the indicator is cleared whether or not the script
                // exists on the page.
                webView.loadUrl("javascript:offlineMode()");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the WebView is emptied rather than left showing the failing page.
            webView.loadData("", "text/html", "utf-8");
        }
    };

    /**
     * Links found in the post's link map with a non-null id open that post in PostActivity as a
     * sub link. Other links starting with http or www open in BrowserActivity. Anything else, such
     * as "mailto:x", goes to the system through ACTION_VIEW, and nothing happens when no app can
     * handle it.
     */
    private void processLink(String url) { //processing link in content
        if ((page.getLinks() != null) && page.getLinks().containsKey(url)) {
            Long id = page.getLinks().get(url);
            if (id != null) {
                Intent i = new Intent(this, PostActivity.class);
                i.putExtra("PAGE_TYPE", C.SUB_LINK);
                i.putExtra("POST_ID", id);
                startActivity(i);
                return;
            }
        }
        if (url.startsWith("http") || url.startsWith("www")) {
            Intent i = new Intent(getApplicationContext(), BrowserActivity.class);
            i.putExtra("URL", url);
            startActivity(i);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e){ //do nothing
            }
        }
    }

    /**
     * Each row pairs a view id with the string resource for its text: the error message and the
     * refresh button label.
     */
    @Override
    protected int[][] getLocaleDataTargets() {
        return new int[][] {
            { R.id.networkErrorText, R.string.network_error_text },
            { R.id.refreshButton, R.string.refresh }
        };
    }
}
