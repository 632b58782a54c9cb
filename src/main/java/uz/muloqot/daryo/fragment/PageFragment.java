/*
 * Shows one static page, chosen by the PAGE_ID argument, as HTML in a WebView. onViewCreated shows
 * the progress bar and requests the HTML for that id. The result is inserted into a shared HTML
 * template and loaded with the page address as base URL, and the bar hides when the WebView
 * reports full progress. A load error hides the bar and shows a toast if the fragment is still
 * attached.
 */
package uz.muloqot.daryo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.Global;

public class PageFragment extends BaseFragment {

    /**
     * Argument key for the page id; the caller, for example SettingsFragment.navigateToPage, puts
     * a long under this key before showing the fragment.
     */
    public static final String PAGE_ID = "PAGE_ID";

    @Bind(R.id.content)
    WebView content;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_screen, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgress(true);
        // getLong returns 0 when the key is missing.
        loadPage(getArguments().getLong(PAGE_ID));
    }

    private void loadPage(final long id) {
        getNewsManager().loadHtml("http://news.example/api/1.1.9/post/view/" + id, new LoaderCallback() {
            @Override
            public void onComplete(Object obj) {
                populatePage((String) obj, id);
            }

            @Override
            public void onError(Exception e) {
                showProgress(false);
                // Checked after hiding the bar, because the toast needs the context of an attached
                // fragment.
                if (!isAdded()) return;
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void populatePage(String data, long id) {
        content.getSettings().setJavaScriptEnabled(true);
        // Text zoom follows the app-wide font size setting.
        content.getSettings().setTextZoom(DaryoApplication.fontSize);

        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 once the page has loaded, and at that point the spinner
                // gives way to the WebView.
                if (newProgress == 100) {
                    showProgress(false);
                }
            }
        });

        // Every {{content}} placeholder in the template is replaced with the fetched HTML.
        String template = Global.getInstance().TEMPLATE.replace("{{content}}", data);

        // Using the page's own address as base URL lets relative links and resources in the HTML
        // resolve against it.
        content.loadDataWithBaseURL("http://news.example/api/1.1.9/post/view/" + id, template, "text/html", "UTF-8", null);
    }

    public void showProgress(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }
}
