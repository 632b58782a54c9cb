package uz.muloqot.daryo.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.Global;

/**
 * One promo post, given as JSON in the POST extra, under the action bar colours of its promo list
 * (the TITLE, ACTION_BAR_TEXT_COLOR and ACTION_BAR_COLOR extras that PromoPostsActivity passes
 * on). The full post is loaded by id; the given one is shown if that fails.
 */
public class PromoActivity extends BaseActivity {

    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.empty)
    TextView empty;

    private Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_promo_activity);
        setHomeAsUp();
        applyPromoColours();

        post = Post.fromJson(getIntent().getStringExtra("POST"));
        if (post == null || post.getId() == null) {
            showPost(post);
            return;
        }
        getNewsManager().loadPost(post.getId(), new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                Post full = ((PostResult) data).getPost();
                showPost(full != null ? full : post);
            }

            @Override
            public void onError(Exception ex) {
                showPost(post);
            }
        });
    }

    /**
     * As in PromoPostsActivity: a colour that is missing or does not parse leaves the default.
     */
    private void applyPromoColours() {
        String title = getIntent().getStringExtra("TITLE");
        if (title != null) {
            getSupportActionBar().setTitle(title);
            try {
                Spannable text = Spannable.Factory.getInstance().newSpannable(title);
                text.setSpan(new ForegroundColorSpan(Color.parseColor(getIntent().getStringExtra("ACTION_BAR_TEXT_COLOR"))),
                        0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getSupportActionBar().setTitle(text);
            } catch (Exception e) {
            }
        }
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getIntent().getStringExtra("ACTION_BAR_COLOR"))));
        } catch (Exception e) {
        }
    }

    private void showPost(Post shown) {
        progressBar.setVisibility(View.GONE);
        if (shown == null || TextUtils.isEmpty(shown.getContent())) {
            empty.setText(DaryoApplication.isLatin ? "Xabar topilmadi" : "Хабар топилмади");
            empty.setVisibility(View.VISIBLE);
            return;
        }
        webView.getSettings().setTextZoom(DaryoApplication.fontSize);
        String html = "<h2>" + TextUtils.htmlEncode(shown.getTitle() == null ? "" : shown.getTitle()) + "</h2>" + shown.getContent();
        String template = getTemplate();
        if (template != null) {
            html = template.replace("{{content}}", shown.getContent());
        }
        webView.loadDataWithBaseURL(shown.getShareLink(), html, "text/html", "UTF-8", null);
    }

    /**
     * The post template as the post pages read it: from Global, else the "SECONDARY"
     * preferences; null when there is none, and the post is then shown under its title alone.
     */
    private String getTemplate() {
        if (Global.getInstance().TEMPLATE == null) {
            Global.getInstance().TEMPLATE = getPreferences("SECONDARY").getString("TEMPLATE");
        }
        return Global.getInstance().TEMPLATE;
    }
}
