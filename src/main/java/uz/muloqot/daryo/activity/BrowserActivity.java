/*
 * Opens the link from the "URL" extra in a WebView with JavaScript enabled. The WebViewClient set
 * here shows the progress bar from the start to the end of each page load.
 */
package uz.muloqot.daryo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import uz.muloqot.daryo.R;

/**
 * In-app browser for the link in the "URL" extra; pages open inside it.
 */
public class BrowserActivity extends BaseActivity {

    @Bind(R.id.webView) WebView webView;
    @Bind(R.id.progressBar) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        setHomeAsUp();

        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes link taps load in this WebView instead of leaving the
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // Links such as "www.example.com" come without a scheme.
        String url = getIntent().getStringExtra("URL");
        webView.loadUrl(url.startsWith("www.") ? "http://" + url : url);
    }
}
