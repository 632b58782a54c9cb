/*
 * Builds request parameters for the news service and hands most of them to the inherited load,
 * which parses the reply into the given result class and reports it to a LoaderCallback. Many
 * methods add the lang value fixed at construction. A second group calls
 * RemoteStorageModule.provideDaryoService() through RxJava instead: the request runs on the io
 * scheduler, results and errors arrive on the Android main thread, and each Throwable is wrapped
 * in a plain Exception. loadHtml is the one method that calls ConnectionManager directly, and it
 * returns the raw body unparsed.
 */
package uz.muloqot.daryo.manager;

import android.content.Context;

import com.gartavan.net.ConnectionListener;
import com.gartavan.net.ConnectionManager;
import com.gartavan.net.Params;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import uz.muloqot.daryo.api.CachedPosts;
import uz.muloqot.daryo.api.CinemaResult;
import uz.muloqot.daryo.api.EventResponse;
import uz.muloqot.daryo.api.EventResult;
import uz.muloqot.daryo.api.JsonResult;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.api.RatesList;
import uz.muloqot.daryo.api.RatesResult;
import uz.muloqot.daryo.api.RemoteStorageModule;
import uz.muloqot.daryo.api.Tabs;
import uz.muloqot.daryo.api.Template;
import uz.muloqot.daryo.api.TypesResult;
import uz.muloqot.daryo.api.WeatherResult;
import uz.muloqot.daryo.net.LoaderCallback;

public class NewsManager extends BaseManager {

    /**
     * Either "uz" or "k", chosen once from isLatin and sent as the lang parameter by many requests
     * below.
     */
    private String lang;

    public NewsManager(Context context, boolean isLatin) {
        super(context);
        lang = isLatin ? "uz" : "k";
    }

    /**
     * Sends no parameters, and the reply is parsed as MenuResult.
     */
    public void loadMenu(LoaderCallback callback) {
        load("https://newsline.example/api/1.1.9/menu/", null, MenuResult.class, callback);
    }

    public void loadTemplate(LoaderCallback callback) {
        load("https://newsline.example/api/1.1.9/template/", null, Template.class, callback);
    }

    /**
     * category_id is added only when categoryId is non-null, so passing null omits it. lang is
     * always sent.
     */
    public void loadPosts(Long categoryId, LoaderCallback callback) {
        Params p = new Params();

        if (categoryId != null) {
            p.put("category_id", categoryId);
        }

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/news/", p, NewsResult.class, callback);
    }

    /**
     * Uses the same news endpoint as loadPosts, but sends the category under category_ids and adds
     * min_date taken from lastPostDate. Each of these is omitted when null.
     */
    public void loadPreviousNews(Long categoryId, String lastPostDate, LoaderCallback callback) {
        Params p = new Params();

        if (categoryId != null) {
            p.put("category_ids", categoryId);
        }

        if (lastPostDate != null) {
            p.put("min_date", lastPostDate);
        }

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/news/", p, NewsResult.class, callback);
    }

    /**
     * Both loadPost overloads call the post endpoint and differ only in the key: post_id for a
     * numeric id, post_link for a link string.
     */
    public void loadPost(Long postId, LoaderCallback callback) {
        Params p = new Params();

        p.put("post_id", postId);

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/post/", p, PostResult.class, callback);
    }

    public void loadPost(String postLink, LoaderCallback callback) {
        Params p = new Params();

        p.put("post_link", postLink);

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/post/", p, PostResult.class, callback);
    }

    /**
     * A null cache is replaced with a fresh CachedPosts, so last_post_date and loaded_pages_ids
     * still come from an object. They then carry whatever an empty instance returns. The reply is
     * parsed into a new CachedPosts.
     */
    public void loadForCache(CachedPosts oldCache, LoaderCallback callback) {
        if (oldCache == null) {
            oldCache = new CachedPosts();
        }

        Params p = new Params();

        p.put("last_post_date", oldCache.getLastPostTime());
        p.put("loaded_pages_ids", oldCache.getLoadedPages());
        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/cache/", p, CachedPosts.class, callback);
    }

    /**
     * The reply is a JsonResult, so a false success flag from the server reaches the callback as
     * an error through load. unregFromPush below works the same way on the unreg endpoint.
     */
    public void regToPush(String regKey, LoaderCallback callback) {

        Params p = new Params();

        p.put("reg_id", regKey);

        load("https://newsline.example/api/1.1.9/reg/", p, JsonResult.class, callback);
    }

    public void unregFromPush(String regKey, LoaderCallback callback) {
        Params p = new Params();

        p.put("reg_id", regKey);

        load("https://newsline.example/api/1.1.9/unreg/", p, JsonResult.class, callback);
    }

    /**
     * The attachment File is put into Params next to the text fields. How it is encoded in the
     * request is left to Params and ConnectionManager.
     */
    public void report(String name, String email, String aboutEvent, File attachment, LoaderCallback callback) {
        Params p = new Params();

        p.put("name", name);
        p.put("email", email);
        p.put("about_event", aboutEvent);

        p.put("file", attachment);

        load("https://newsline.example/api/1.1.9/mail/", p, JsonResult.class, callback);
    }

    /**
     * Fetches any URL with no parameters and hands the raw response string to onComplete instead
     * of a parsed object. It repeats load's UI-thread handoff through getActivity(), because the
     * Activity field is private to BaseManager.
     */
    public void loadHtml(String url, final LoaderCallback callback) {

        new ConnectionManager().loadGzip(url, null, new ConnectionListener() {
            @Override
            public void onLoad(final String response) {
                if (NewsManager.this.getActivity() != null) {
                    NewsManager.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(response);
                        }
                    });
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onError(final Exception error) {
                if (callback != null) {
                    if (NewsManager.this.getActivity() != null) {
                        NewsManager.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    } else {
                        callback.onError(error);
                    }
                }
            }
        });
    }

    /**
     * subscribeOn(Schedulers.io()) runs the request off the main thread, and
     * observeOn(mainThread()) delivers results on the main thread whether or not an Activity is
     * held. onSubscribe and onComplete do nothing, so each emitted RatesResult goes to
     * callback.onComplete, and any Throwable is wrapped in an Exception for callback.onError.
     */
    public void loadCourse(final LoaderCallback callback) {

        RemoteStorageModule.provideDaryoService()
                .getRates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RatesResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(RatesResult ratesResultResponse) {
                        callback.onComplete(ratesResultResponse);
                    }
                });

    }

    public void loadWeather(LoaderCallback callback) {
    }

    /**
     * When text is empty nothing is sent and the callback is never called. Otherwise the query,
     * page number and sort order are sent together with lang.
     */
    public void getSearchResult(String text, int paged, String sortBy, LoaderCallback callback) {

        Params p = new Params();

        if (!text.isEmpty()) {
            p.put("s", text);
            p.put("lang", lang);
            p.put("paged", paged);
            p.put("search_sortby", sortBy);



            load("https://newsline.example/api/1.1.9/search/", p, NewsResult.class, callback);
        }
    }

    /**
     * The full request URL comes from the caller rather than a fixed endpoint. term_id, lang and
     * min_date are put with no null check on minDate.
     */
    public void getStupidVersionOfStories(int termId, String minDate, String url, LoaderCallback callback) {
        Params p = new Params();

        p.put("term_id", termId);
        p.put("lang", lang);
        p.put("min_date", minDate);

        load(url, p, NewsResult.class, callback);
    }

    /**
     * Requests one story by id through the remote service and passes the NewsResult to onComplete
     * on the main thread.
     */
    public void getStories(Long id, final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .story(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<NewsResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(NewsResult result) {
                        callback.onComplete(result);
                    }
                });
    }

    /**
     * Fetches a RatesList through the Rx service, so it bypasses load's blank-body and
     * success-flag checks.
     */
    public void getRatesList(final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getRatesList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RatesList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(RatesList ratesList) {
                        callback.onComplete(ratesList);
                    }
                });
    }

    /**
     * Loads the same RatesList type as getRatesList, but through load and the exchange-rates
     * endpoint with an empty Params. It therefore gets load's threading and error mapping rather
     * than the Rx path.
     */
    public void getRateList(final LoaderCallback callback) {
        Params p = new Params();

        load("https://newsline.example/api/1.1.9/exchange-rates/", p, RatesList.class, callback);
    }

    /**
     * Calls the service's getCurrentWeather with the argument "1". getCurrentWeather below calls
     * the service's getWeather with the same argument, so these two method names are crossed
     * relative to the service calls they make.
     */
    public void getWeather(final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getCurrentWeather("1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WeatherResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

         }

                    @Override
                    public void onNext(WeatherResult weatherResult) {
                        callback.onComplete(weatherResult);
                    }
                });
    }

    public void getCurrentWeather(final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getWeather("1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WeatherResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(WeatherResult weatherResult) {
                        callback.onComplete(weatherResult);
                    }
                });
    }

    /**
     * A third weather request, calling getWeatherByGet with no argument. All three weather methods
     * deliver a WeatherResult to onComplete.
     */
    public void getCurrentWeatherByGetMethod(final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getWeatherByGet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WeatherResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(WeatherResult weatherResult) {
                        callback.onComplete(weatherResult);
                    }
                });
    }

    /**
     * The service's getEvents takes lang, type, date, paged and genre in that order. This differs
     * from this method's order of paged, type, genre and date, so keep the mapping when changing
     * either side.
     */
    public void getEvents(int paged, int type, int genre, String date, final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getEvents(lang, type, date, paged, genre)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<EventResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(EventResult eventResult) {
                        callback.onComplete(eventResult);
                    }
                });
    }



    /**
     * Sends only lang, and the reply is parsed as Tabs.
     */
    public void loadTabs(LoaderCallback callback) {

        Params p = new Params();
        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/tabs/", p, Tabs.class, callback);
    }

    /**
     * The whole request is skipped when categories is null, and the callback is never called. An
     * empty string still sends the request, just without category_ids. key is appended to the base
     * path: a key containing a slash is used as-is, so "/news/" gives .../api/1.1.9/news/.
     * Otherwise a slash is inserted, so "news" gives .../api/1.1.9/news.
     */
    public void loadNews(Integer is_main, String categories, String key, String minDate, LoaderCallback callback) {

        Params p = new Params();

        if (categories != null && !categories.isEmpty()) {
            p.put("category_ids", categories);
        }

        if (minDate != null) {
            p.put("min_date", minDate);
        }

        if (is_main != null) {
            p.put("is_main", is_main);
        }

        p.put("lang", lang);

        if (categories != null) {
            if (key.contains("/"))
                load("https://newsline.example/api/1.1.9" + key, p, NewsResult.class, callback);
            else
                load("https://newsline.example/api/1.1.9/" + key, p, NewsResult.class, callback);
        }
    }

    /**
     * Sends only lang, and the reply is parsed as TypesResult.
     */
    public void getEventTypes(LoaderCallback callback) {

        Params p = new Params();
        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/event-types", p, TypesResult.class, callback);
    }

    /**
     * A trailing slash is appended when missing, so "a/b" and "a/b/" send the same url value,
     * "a/b/".
     */
    public void getPostByUrl(LoaderCallback callback, String url) {
        Params p = new Params();

        if (!url.endsWith("/")) {
            url += "/";
        }

        p.put("url", url);

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/get-post-by-url/", p, PostResult.class, callback);
    }

    /**
     * Like loadNews, but the request is always sent and a slash is always inserted before key.
     * min_date is sent only when non-null.
     */
    public void loadTabNews(String key, String minDate, LoaderCallback callback) {

        Params p = new Params();

        if (minDate != null) {
            p.put("min_date", minDate);
        }

        p.put("lang", lang);

        load("https://newsline.example/api/1.1.9/" + key, p, NewsResult.class, callback);
    }


    /**
     * Fetches one event by id through the Rx service and passes the EventResponse to onComplete on
     * the main thread.
     */
    public void getEvent(long id, final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getEvent(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<EventResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(EventResponse eventResponse) {
                        callback.onComplete(eventResponse);
                    }
                });

    }

    /**
     * Sends lang with the location id and delivers the CinemaResult to onComplete on the main
     * thread.
     */
    public void getLocation(String locationId, final LoaderCallback callback) {
        RemoteStorageModule.provideDaryoService()
                .getLocation(lang, locationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CinemaResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(CinemaResult cinemaResult) {
                        callback.onComplete(cinemaResult);
                    }
                });
    }
}
