package uz.muloqot.daryo.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import uz.muloqot.daryo.R;

/**
 * Binds layout views to PostActivity's fields after the base class binds its own. Every view is
 * required except networkErrorText, which may be missing from the layout and is then left null.
 */
public class PostActivity$$ViewBinder<T extends PostActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'postWebView'");
    target.postWebView = finder.castView(view, R.id.webView, "field 'postWebView'");
    view = finder.findRequiredView(source, R.id.pageWebView, "field 'pageWebView'");
    target.pageWebView = finder.castView(view, R.id.pageWebView, "field 'pageWebView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar1'");
    target.progressBar1 = view;
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
    target.progressBar2 = view;
    view = finder.findRequiredView(source, R.id.webScrollView, "field 'webScrollView'");
    target.webScrollView = finder.castView(view, R.id.webScrollView, "field 'webScrollView'");
    view = finder.findRequiredView(source, R.id.titlePreviewContainer, "field 'titlePreviewContainer'");
    target.titlePreviewContainer = view;
    view = finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh1' and method 'refresh'");
    target.buttonRefresh1 = view;
    // Both refresh buttons call the same refresh(). The debouncing listener drops a repeated click
    // made before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.button_refresh_2, "field 'buttonRefresh2' and method 'refresh'");
    target.buttonRefresh2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refresh();
      }
    });
    // Optional lookup: a missing view gives null instead of an error.
    view = finder.findOptionalView(source, R.id.networkErrorText, null);
    target.networkErrorText = view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = view;
    view = finder.findRequiredView(source, R.id.logoSubtitle, "field 'logoSubtitle'");
    target.logoSubtitle = view;
    view = finder.findRequiredView(source, R.id.networkErrorMessage, "field 'networkErrorMessage'");
    target.networkErrorMessage = view;
    view = finder.findRequiredView(source, R.id.titlePreview, "field 'titlePreview'");
    target.titlePreview = finder.castView(view, R.id.titlePreview, "field 'titlePreview'");
    view = finder.findRequiredView(source, R.id.datePreview, "field 'datePreview'");
    target.datePreview = finder.castView(view, R.id.datePreview, "field 'datePreview'");
  }

  /**
   * Clears every bound reference so the views are no longer held by the activity after unbind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.postWebView = null;
    target.pageWebView = null;
    target.progressBar1 = null;
    target.progressBar2 = null;
    target.webScrollView = null;
    target.titlePreviewContainer = null;
    target.buttonRefresh1 = null;
    target.buttonRefresh2 = null;
    target.networkErrorText = null;
    target.logo = null;
    target.logoSubtitle = null;
    target.networkErrorMessage = null;
    target.titlePreview = null;
    target.datePreview = null;
  }
}
