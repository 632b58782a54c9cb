/*
 * Startup screen that gets the app ready and then opens MainActivity. With no stored post template
 * it goes to the network for the template, then the categories, then the posts, and each step
 * starts the next from its success callback. With a template and cached categories it instead
 * deletes posts older than a month, reads the newest ones for the current script, and seeds the
 * application's caches from them. If the database returns no posts, it falls back to the post
 * request alone. Both paths finish this screen after starting MainActivity, and the refresh button
 * restarts the network chain.
 */
package uz.muloqot.daryo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import uz.droid.orm.DBCallback;
import uz.droid.orm.DatabaseQueue;
import uz.droid.orm.criteria.Criteria;
import uz.droid.orm.criteria.DBOrder;
import uz.droid.orm.criteria.Expression;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.TemplateResult;
import uz.muloqot.daryo.api.callback.CategoryCallback;
import uz.muloqot.daryo.api.callback.NewsCallback;
import uz.muloqot.daryo.api.callback.TemplateCallback;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.DateUtil;

public class IntroActivity extends BaseActivity {
    @Inject
    PostDao postDao;
    @Inject
    AppRaterHelper appRater;
    @Inject
    Gson gson;

    @Bind(R.id.progressBar)
    View progressBar;
    @Bind(R.id.networkErrorContainer)
    View networkErrorContainer;

    private MenuResult menuResult;
    private List<Post> mPosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                load();
            }
        });

        // An empty or missing stored template sends startup through the full network chain;
        // otherwise cached menus and posts are tried first.
        if (TextUtils.isEmpty(getDaryoApplication().getPostContentTemplate())) {
            load();
        } else {
            getCategoriesFromFile();
        }
        // The later screens' start-up data loads beside either path.
        getDaryoApplication().loadStartUpData(this);

        // A launch whose intent carries IS_RESTART set to true is not counted as an app run for
        // the rater.
        if (!getIntent().getBooleanExtra("IS_RESTART", false)) {
            appRater.incrementAppRunCount();
        }
    }

    private void getCategoriesFromFile() {
        MenuResult menuResult = getDaryoApplication().getCachedMenus();

        // Missing or empty cached categories fall back to the network chain, because only loadMenu
        // refills them.
        if (menuResult == null || menuResult.getCategories() == null || menuResult.getCategories().isEmpty()) {
            load();
        } else {
            getNewsFromDb();
        }
    }

    private void getNewsFromDb() {
        Criteria deleteCriteria = postDao.createCriteria();
        Calendar cal = Calendar.getInstance();
        // This steps back one month; in January, MONTH becomes -1, which Calendar's default
        // lenient handling rolls into December of the previous year.
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);

        deleteCriteria.add(Expression.less("date", DateUtil.dbFormat(cal.getTime())));
        // The delete is queued with no callback, so nothing here waits for it to finish.
        DatabaseQueue.getInstance().deleteAll(postDao, deleteCriteria, null);

        Criteria c = postDao.createCriteria();
        c.add(Expression.eq("isLatin", settings.isLatin()));
        c.addOrder(DBOrder.desc("date"));
        // Reads at most 128 rows, newest first, for the current script only.
        c.setMaxResult(100 + 28);
        DatabaseQueue.getInstance().getAll(postDao, c, new DBCallback() {
            @Override
            public void onComplete(Object obj) {
                List<Post> posts = (List<Post>) obj;
                // On an empty result only loadNews runs, skipping the template and menu requests
                // whose data this path already has.
                if (posts.size() > 0) {
                    mPosts = posts;
                    readyFromCache();
                } else {
                    loadNews();
                }
            }
        });
    }

    private void readyFromCache() {
        List<Post> news = new ArrayList<>();
        List<Post> pages = new ArrayList<>();

        // The first non-page post in date order becomes the featured item and is forced to
        // non-photo. For example, posts [page A, news B, news C] give pages [A] and news [B
        // featured, C].
        boolean featuredMarked = false;
        for (Post post : mPosts) {
            if (post.isPage()) {
                pages.add(post);
            } else {
                if (!featuredMarked) {
                    post.setFeatured(true);
                    post.setIsPhoto(false);
                    featuredMarked = true;
                }
                news.add(post);
            }
        }

        List<Post> forCache = new ArrayList<>();
        // Only the newest 32 news posts go to the news cache; with 40 news posts, indices 0 to 31
        // are kept.
        for (int i = 0; i < 32 && i < news.size(); i++) {
            forCache.add(news.get(i));
        }

        getDaryoApplication().saveNewsToCache(new NewsResult(forCache));

        getDaryoApplication().savePagesForCache(pages);

        Intent intent = new Intent(this, MainActivity.class);
        // FROM_CACHE set to true marks this launch as coming from the database path; ready() sends
        // no such extra on the network path.
        intent.putExtra("FROM_CACHE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // finish() also removes this screen from the application stack through BaseActivity.
        finish();

    }

    private void load() {
        // Clearing the error first lets a refresh-button press retry the whole chain from the
        // template request.
        hideNetworkError();
        showProgress();
        loadTemplates();
    }

    private void loadTemplates() {
        daryoApi.getTemplate(new TemplateCallback() {

            @Override
            public void success(TemplateResult result) {
                // An empty value keeps whatever template was stored before, and the chain moves on
                // to loadMenu either way.
                if (!TextUtils.isEmpty(result.getTemplate())) {
                    getDaryoApplication().setPostContentTemplate(result.getTemplate());
                }

                if (!TextUtils.isEmpty(result.getTitleTemplate())) {
                    getDaryoApplication().setPostTitleTemplate(result.getTitleTemplate());
                }

                loadMenu();
            }

            @Override
            public void error(Exception ex) {
                showNetworkError();
                hideProgress();
            }
        });
    }

    private void loadMenu() {
        daryoApi.getCategories(new CategoryCallback() {

            @Override
            public void success(MenuResult result) {
                getDaryoApplication().saveMenusToCache(result);
                // These flags are stored from the menu response, so they apply from later screens
                // on; this screen's onCreate has already read the old analytics value.
                settings.setGoogleAnalyticsEnabled(result.getEnableGoogleAnalytics());
                settings.setExternalTrafficDisabled(result.getDisableExternalTraffic());

                loadNews();
            }

            @Override
            public void error(Exception ex) {
                showNetworkError();
                hideProgress();
            }

        });
    }

    private void loadNews() {
        // The Latin script sends no language parameter, and the other script sends "k".
        String lang = settings.isLatin() ? null : "k";
        daryoApi.getPosts(null, null, null, null, null, lang, new NewsCallback() {

            @Override
            public void success(NewsResult result) {
                getDaryoApplication().saveNewsToCache(result);
                ready();
            }

            @Override
            public void complete() {
                // Here progress is hidden in complete(), and error() only shows the message; the
                // earlier steps hide progress inside error().
                hideProgress();
            }

            @Override
            public void error(Exception ex) {
                showNetworkError();
            }

        });
    }

    private void ready() {
        // Prevents MainActivity from being started again once this screen is already finishing.
        if (!isFinishing()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    private void showNetworkError() {
        networkErrorContainer.setVisibility(View.VISIBLE);
    }

    private void hideNetworkError() {
        networkErrorContainer.setVisibility(View.GONE);
    }

    /**
     * These overrides use the bound views directly and skip the lookup, so the layout must contain
     * both ids or these calls throw.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initLocaleData() {
        super.initLocaleData();
        // The non-Latin script also swaps the logo image, and the cast requires R.id.logo to be an
        // ImageView.
        if (!isLatin()) {
            ((ImageView) findViewById(R.id.logo)).setImageResource(R.drawable.logo_cyrill);
        }
    }

    @Override
    protected int[][] getLocaleDataTargets() {
        // Each row is {view id, string id} for BaseActivity.initLocaleData, applied only when the
        // script isn't Latin.
        return new int[][]{
                {R.id.logoSubtitle, R.string.logo_subtitle},
                {R.id.networkErrorMessage, R.string.network_error_text},
                {R.id.refreshButton, R.string.refresh}

        };
    }
}
