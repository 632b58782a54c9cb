package uz.muloqot.daryo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import uz.muloqot.daryo.R;

/**
 * Fills the holder's fields from whichever layout was inflated and wires its click handlers. Every
 * lookup is optional, so any id may be missing.
 */
public class NewsAdapter$ViewHolder$$ViewBinder<T extends NewsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view returns null, and the field is then left null rather than failing.
    view = finder.findOptionalView(source, R.id.newsTitle, null);
    target.title = finder.castView(view, R.id.newsTitle, "field 'title'");
    view = finder.findOptionalView(source, R.id.date, null);
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findOptionalView(source, R.id.newsCategory, null);
    target.category = finder.castView(view, R.id.newsCategory, "field 'category'");
    view = finder.findOptionalView(source, R.id.image, null);
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findOptionalView(source, R.id.webView, null);
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findOptionalView(source, R.id.offlineIcon, null);
    // Fields declared as plain View are assigned without a cast.
    target.offlineIcon = view;
    view = finder.findOptionalView(source, R.id.reklama, null);
    target.reklamaLabel = finder.castView(view, R.id.reklama, "field 'reklamaLabel'");
    view = finder.findOptionalView(source, R.id.postItem, null);
    target.rootView = finder.castView(view, R.id.postItem, "field 'rootView'");
    // A listener is attached only when the view exists, so rows without postItem never call
    // onItemClick.
    if (view != null) {
      // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
      // start PostActivity twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onItemClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_are_you_like, null);
    target.rateAreYouLikeBanner = view;
    view = finder.findOptionalView(source, R.id.rate_this_app, null);
    target.rateThisAppBanner = view;
    view = finder.findOptionalView(source, R.id.rate_email_banner, null);
    target.rateEmailBanner = view;
    view = finder.findOptionalView(source, R.id.rate_banner_text, null);
    target.rateAreYouLikeText = finder.castView(view, R.id.rate_banner_text, "field 'rateAreYouLikeText'");
    view = finder.findOptionalView(source, R.id.rate_this_app_text, null);
    target.rateThisAppText = finder.castView(view, R.id.rate_this_app_text, "field 'rateThisAppText'");
    view = finder.findOptionalView(source, R.id.rate_email_text, null);
    target.rateEmailText = finder.castView(view, R.id.rate_email_text, "field 'rateEmailText'");
    view = finder.findOptionalView(source, R.id.rate_are_you_like_no, null);
    target.rateAreYouLikeNo = finder.castView(view, R.id.rate_are_you_like_no, "field 'rateAreYouLikeNo'");
    // The same handler is attached to all six rate buttons. onRateButtonClick tells them apart by
    // the clicked view's id.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_this_app_no, null);
    target.rateThisAppNo = finder.castView(view, R.id.rate_this_app_no, "field 'rateThisAppNo'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_email_no, null);
    target.rateEmailNo = finder.castView(view, R.id.rate_email_no, "field 'rateEmailNo'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_are_you_like_yes, null);
    target.rateAreYouLikeYes = finder.castView(view, R.id.rate_are_you_like_yes, "field 'rateAreYouLikeYes'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_this_app_yes, null);
    target.rateThisAppYes = finder.castView(view, R.id.rate_this_app_yes, "field 'rateThisAppYes'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.rate_email_yes, null);
    target.rateEmailYes = finder.castView(view, R.id.rate_email_yes, "field 'rateEmailYes'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRateButtonClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.photoView, null);
    target.photoView = finder.castView(view, R.id.photoView, "field 'photoView'");
  }

  /**
   * Clears every bound field so the holder keeps no references to its views. Listeners stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.date = null;
    target.category = null;
    target.image = null;
    target.webView = null;
    target.offlineIcon = null;
    target.reklamaLabel = null;
    target.rootView = null;
    target.rateAreYouLikeBanner = null;
    target.rateThisAppBanner = null;
    target.rateEmailBanner = null;
    target.rateAreYouLikeText = null;
    target.rateThisAppText = null;
    target.rateEmailText = null;
    target.rateAreYouLikeNo = null;
    target.rateThisAppNo = null;
    target.rateEmailNo = null;
    target.rateAreYouLikeYes = null;
    target.rateThisAppYes = null;
    target.rateEmailYes = null;
    target.photoView = null;
  }
}
