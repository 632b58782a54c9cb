/*
 * Process-wide set-up and shared state for the app. onCreate builds the dependency graph, injects
 * this instance, copies the script and push settings into static fields, and starts crash
 * reporting and metrics unless external traffic is disabled. It then sets up the image loader and
 * listens for in-process push broadcasts that become notifications. The rest is caching:
 * templates, pages, menus and news live in files with lazy in-memory copies, the offline post
 * cache lives in preferences under a key per script, and loadStartUpData refreshes the cache,
 * rates and weather.
 */
package uz.muloqot.daryo.application;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.gartavan.util.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yandex.metrica.Counter;

import dagger.ObjectGraph;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.droid.orm.DatabaseQueue;
import uz.fonus.util.FileUtils;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.PostActivity;
import uz.muloqot.daryo.api.CachedPosts;
import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.api.RatesResult;
import uz.muloqot.daryo.api.WeatherResult;
import uz.muloqot.daryo.api.callback.PostCallback;
import uz.muloqot.daryo.manager.NewsManager;
import uz.muloqot.daryo.model.LinkedPost;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.module.DaryoModule;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.C;
import uz.muloqot.daryo.util.Global;
import uz.muloqot.daryo.util.LocaleTexts;
import uz.muloqot.daryo.util.Settings;

public class DaryoApplication extends Application {

    /**
     * File names passed to FileUtils for the app's stored templates and JSON caches.
     */
    public static final String POST_TITLE_TEMPLATE_FILENAME = "post_title.tmpl";
    public static final String POST_CONTENT_TEMPLATE_FILENAME = "post.tmpl";
    public static final String CATEGORIES_JSON_FILENAME = "categories.json";
    public static final String MENUS_JSON_FILENAME = "menus.json";
    public static final String PAGES_JSON_FILENAME = "pages.json";
    public static final String NEWS_JSON_FILENAME = "news.json";

    /**
     * Count of addToStack calls minus removeFromStack calls; the activity argument is ignored, so
     * the count is right only if each add is paired with a remove.
     */
    private int activityStack;

    /**
     * Created in onCreate; inject fails until then.
     */
    ObjectGraph graph;
    /**
     * Package-private so DaryoApplication$$InjectAdapter can assign them; null until inject(this)
     * runs in onCreate.
     */
    @Inject Settings settings;
    @Inject Gson gson;
    @Inject DaryoApi daryoApi;

    /**
     * Null until loaded from its file or set through the setter.
     */
    public String postContentTemplate;
    public String postTitleTemplate;
    private LocaleTexts localeTexts = new LocaleTexts();

    /**
     * Static, so the later screens read the same cached menu.
     */
    public static MenuResult menuResult;
    /**
     * State read by the later screens. isLatin and isPushOff start from Settings; the start-up
     * loads in IntroActivity fill ratesResult and weatherResult. fontSize is the WebView text zoom
     * in percent.
     */
    public static boolean isLatin = true;
    public static boolean isPushOff;
    public static boolean isRrecreated;
    public static int fontSize = 100;
    public static String[] temporaryHolder;
    public static RatesResult ratesResult;
    public static WeatherResult weatherResult;
    /**
     * Changed only through setOffline; false by default.
     */
    private boolean isOffline;
    /**
     * In-memory copies of the page and news files; null until the first successful load or save.
     */
    private List<Post> pages;
    private NewsResult newsResult;

    @Override
    public void onCreate() {
        super.onCreate();

        // The graph has to exist before inject, and inject must run before settings is read on the
        // next lines.
        this.graph = ObjectGraph.create(new DaryoModule(this));
        inject(this);
        // Copied once per process start; later changes to Settings reach these fields only where
        // code reassigns them, such as loadStartUpData for isLatin.
        isLatin = settings.isLatin();
        isPushOff = !settings.isPushEnabled();

        DatabaseQueue.initInstance();

        // Both blocks check the same setting once, in onCreate, so a change takes effect on the
        // next process start.
        if (!settings.isExternalTrafficDisabled()) {
            Fabric.with(this, new Crashlytics());
        }

        if (!settings.isExternalTrafficDisabled()) {
            try {
                Counter.initialize(this);
                Counter.sharedInstance().setDispatchPeriod(30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Images are cached in memory and on disk, and each target view is cleared before its
        // image loads.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);

        // Registered with LocalBroadcastManager for the whole process and never unregistered, so
        // only broadcasts sent inside this process arrive.
        IntentFilter intentFilter = new IntentFilter("uz.fonus.gcm.GcmIntentService.NEW_PUSH_INTENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent pushIntent) {
                final String postJson = pushIntent.getStringExtra("post");
                // Reads the live push setting rather than the static isPushOff, and ignores an
                // empty payload.
                if (!TextUtils.isEmpty(postJson) && settings.isPushEnabled()) {
                    try {
                        LinkedPost post = gson.fromJson(postJson, LinkedPost.class);
                        // The post needs an id, and the id must not be marked yet in Settings, so
                        // a repeated push for the same post shows no second notification.
                        if (post != null && post.getId() != null && !settings.isPostNotified(post.getId())) {
                            Intent postIntent = new Intent(getBaseContext(), PostActivity.class);
                            // With the Latin script, title and date come straight from the
                            // payload. Otherwise they come from a fresh /post/ request made with
                            // the language parameter.
                            if (settings.isLatin()) {
                                postIntent.putExtra("POST_ID", post.getId());
                                postIntent.putExtra("PAGE_TYPE", C.FROM_PUSH);
                                postIntent.putExtra("TITLE", post.getTitle());
                                postIntent.putExtra("DATE", post.getDate());
                                addNotification(post.getTitle(), postIntent);
                                settings.setPostAsNotified(post.getId());
                            } else {
                                // Keeps the pushed id because the callback's own post variable
                                // shadows this one; the pushed id is what gets marked.
                                final Long pushedId = post.getId();
                                // The notification and the mark happen only on success. If the
                                // request fails, the id stays unmarked, so a later push for the
                                // same post can still notify.
                                daryoApi.getPost(post.getId(), null, null, settings.getLangParam(), new PostCallback() {
                                    @Override
                                    public void success(PostResult result) {
                                        Post post = result.getPost();
                                        Intent postIntent = new Intent(getBaseContext(), PostActivity.class);
                                        postIntent.putExtra("POST_ID", post.getId());
                                        postIntent.putExtra("PAGE_TYPE", C.FROM_PUSH);
                                        postIntent.putExtra("TITLE", post.getTitle());
                                        postIntent.putExtra("DATE", post.getDate());
                                        addNotification(post.getTitle(), postIntent);
                                        settings.setPostAsNotified(pushedId);
                                    }
                                });
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }, intentFilter);
    }

    public void inject(Object object) {
        this.graph.inject(object);
    }

    /**
     * Picks the text for the live script setting from Settings, not the static isLatin.
     */
    public String getLocaleString(@StringRes int resId) {
        return localeTexts.getText(resId, settings.isLatin());
    }

    public void addToStack(Activity activity) {
        activityStack++;
    }

    public void removeFromStack(Activity activity) {
        activityStack--;
    }

    public int getActivityStackLength() {
        return activityStack;
    }

    /**
     * Loaded lazily from its file on first use; the first load also copies it into Global's
     * TEMPLATE.
     */
    public String getPostContentTemplate() {
        if (postContentTemplate == null) {
            postContentTemplate = FileUtils.fileToString(this, DaryoApplication.POST_CONTENT_TEMPLATE_FILENAME);
            Global.getInstance().TEMPLATE = postContentTemplate;
        }
        return postContentTemplate;
    }

    /**
     * Also kept where the later screens read it: Global's TEMPLATE and the "SECONDARY" preferences
     * key "TEMPLATE".
     */
    public void setPostContentTemplate(String template) {
        this.postContentTemplate = template;
        // Order: memory, then file, then Global, then preferences, so every reader sees the new
        // template.
        FileUtils.stringToFile(this, template, DaryoApplication.POST_CONTENT_TEMPLATE_FILENAME);
        Global.getInstance().TEMPLATE = template;
        new Preferences(this, "SECONDARY").save("TEMPLATE", template);
    }

    /**
     * Unlike the content template, there is no lazy reload, so after a process restart this field
     * stays null until set again.
     */
    public void setPostTitleTemplate(String template) {
        this.postTitleTemplate = template;
        FileUtils.stringToFile(this, template, DaryoApplication.POST_TITLE_TEMPLATE_FILENAME);
    }

    private void addNotification(String pushMessage, Intent postIntent) {
        // The intent is started from the application context through the notification, which needs
        // a new task.
        postIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so only the
        // newest post's extras can be opened.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setAutoCancel(true)
                .setTicker(pushMessage)
                .setContentText(pushMessage)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, postIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Daryo")
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = nb.build();
        // Fixed id 101: each new push notification replaces the previous one, so at most one is
        // shown.
        notificationManager.notify(101, notification);
    }

    /**
     * Caching
     * */

    public List<Post> getCachedPages() {
        // An empty or unparsable file leaves pages null, so the next call reads the file again.
        if (pages == null) {
            try {
                String allPagesJson = FileUtils.fileToString(getApplicationContext(), DaryoApplication.PAGES_JSON_FILENAME);
                // A TypeToken keeps the element type, so Gson builds a list of Post objects.
                Type type = new TypeToken<ArrayList<Post>>() {
                }.getType();
                List<Post> pages = gson.fromJson(allPagesJson, type);
                if (pages != null && !pages.isEmpty()) {
                    this.pages = pages;
                }
            } catch (JsonSyntaxException ignored) {
            }
        }
        return pages;
    }

    public void savePagesForCache(List<Post> allPages) {
        // The file is written before the memory copy is replaced; the same list object is then
        // returned by getCachedPages.
        FileUtils.stringToFile(getApplicationContext(), gson.toJson(allPages), PAGES_JSON_FILENAME);
        this.pages = allPages;
    }

    public void saveMenusToCache(MenuResult menus) {
        FileUtils.stringToFile(getApplicationContext(), gson.toJson(menus), MENUS_JSON_FILENAME);
        // menuResult is static, so the saved menu is shared by every reader in the process.
        this.menuResult = menus;
    }

    public MenuResult getCachedMenus() {
        // Returns the static copy when present. Otherwise it reads the file, and returns null if
        // nothing parses.
        if (menuResult == null) {
            try {
                String json = FileUtils.fileToString(getApplicationContext(), DaryoApplication.MENUS_JSON_FILENAME);
                MenuResult menus = gson.fromJson(json, MenuResult.class);
                if (menus != null) {
                    this.menuResult = menus;
                }
            } catch (JsonSyntaxException ignored) {
            }
        }
        return menuResult;
    }

    /**
     * A failed file write is only printed; the memory copy is still updated, so this process sees
     * the new news even then.
     */
    public void saveNewsToCache(NewsResult news) {
        try {
            FileUtils.stringToFile(getApplicationContext(), gson.toJson(news), NEWS_JSON_FILENAME);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        this.newsResult = news;
    }

    public NewsResult getCachedNews() {
        // The file is read only while no news is held in memory; a parse error leaves the result
        // null.
        if (newsResult == null) {
            try {
                String json = FileUtils.fileToString(getApplicationContext(), NEWS_JSON_FILENAME);
                NewsResult news = gson.fromJson(json, NewsResult.class);
                if (news != null) {
                    this.newsResult = news;
                }
            } catch (JsonSyntaxException ignored) {
            }
        }
        return newsResult;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    /**
     * The offline cache of the current script, saved under C.CACHE_LAT or C.CACHE_CYR. Never null:
     * a missing or malformed cache reads as an empty one.
     */
    public CachedPosts getCachedPosts() {
        CachedPosts cachedPosts = null;
        // The key follows the static isLatin at call time: true reads C.CACHE_LAT, false reads
        // C.CACHE_CYR.
        String json = new Preferences(this).getString(isLatin ? C.CACHE_LAT : C.CACHE_CYR);
        if (json != null) {
            try {
                cachedPosts = CachedPosts.getFromJson(json);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return cachedPosts != null ? cachedPosts : new CachedPosts();
    }

    public void saveCachedPosts(CachedPosts cachedPosts) {
        // Saves under the key for isLatin at save time, which can differ from the key the cache
        // was read from if isLatin changed in between.
        new Preferences(this).save(isLatin ? C.CACHE_LAT : C.CACHE_CYR, gson.toJson(cachedPosts));
    }

    /**
     * Start-up data of the later screens, loaded in the script chosen in Settings: the offline
     * cache, merged into the saved one, and the drawer header's rates and weather. A failed load
     * keeps the earlier value. Results arrive on the activity's UI thread.
     */
    public void loadStartUpData(Activity activity) {
        // Refreshes isLatin first, so the NewsManager and getCachedPosts both use the current
        // script.
        isLatin = settings.isLatin();
        NewsManager newsManager = new NewsManager(activity, isLatin);
        // Final so the callback can merge into this same object before saving it.
        final CachedPosts cachedPosts = getCachedPosts();
        newsManager.loadForCache(cachedPosts, new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                // Expects the loader to pass a CachedPosts; the merged result replaces the saved
                // cache for the script.
                cachedPosts.merge((CachedPosts) data);
                saveCachedPosts(cachedPosts);
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        // The three requests run independently, with no order among their results.
        newsManager.loadCourse(new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                ratesResult = (RatesResult) data;
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        newsManager.getCurrentWeather(new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                weatherResult = (WeatherResult) data;
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }
}
