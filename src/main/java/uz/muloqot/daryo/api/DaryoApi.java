/*
 * Declares the server calls in two styles. Methods that take a callback and return void answer
 * asynchronously through the matching BaseCallback subtype, or through PostContentCallback, which
 * reads the raw body as text. Methods that return an Observable use retrofit2 annotations and give
 * the parsed reply once subscribed. Form-encoded POSTs send their arguments as body fields, and
 * GETs send them as query or path parts.
 */
package uz.muloqot.daryo.api;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import uz.muloqot.daryo.api.callback.BaseCallback;
import uz.muloqot.daryo.api.callback.CacheCallback;
import uz.muloqot.daryo.api.callback.CategoryCallback;
import uz.muloqot.daryo.api.callback.NewsCallback;
import uz.muloqot.daryo.api.callback.PostCallback;
import uz.muloqot.daryo.api.callback.PostContentCallback;
import uz.muloqot.daryo.api.callback.ReportCallback;
import uz.muloqot.daryo.api.callback.TemplateCallback;

public interface DaryoApi {

    /**
     * Feed request: the category, post, date, URL and link arguments go as form fields next to
     * lang, and the reply arrives as a NewsResult.
     */
    @FormUrlEncoded
    @POST("/news/")
    void getPosts(@Field("category_id") Long categoryId, @Field("post_id") Long postId,
                  @Field("min_date") String minDate, @Field("post_url") String postUrl,
                  @Field("post_link") String postLink, @Field("lang") String lang,
                  NewsCallback callback);

    /**
     * Same /news/ path as getPosts, but a GET that puts only post_id and lang in the query string.
     */
    @GET("/news/")
    void getPreviousNews(@Query("post_id") Long postId, @Query("lang") String lang, NewsCallback callback);

    /**
     * Fetches one post by id, link or URL as a PostResult. DaryoApplication calls it with only the
     * id and lang when a push arrives while the script setting is not Latin.
     */
    @FormUrlEncoded
    @POST("/post/")
    void getPost(@Field("post_id") Long postId, @Field("post_link") String postLink,
                 @Field("post_url") String postUrl, @Field("lang") String lang, PostCallback cb);

    /**
     * The reply is not parsed; PostContentCallback turns the raw body into a string.
     */
    @GET("/post/view/{id}/")
    void getPostContent(@Path("id") Long id, PostContentCallback cb);

    /**
     * encode = false puts path into the URL as given, so any slashes in it stay path separators.
     */
    @Deprecated
    @GET("/{path}/")
    void getPostContent(@Path(encode = false, value = "path") String path, PostContentCallback callback);

    /**
     * Categories, pages, promo item and server flags come back together as one MenuResult.
     */
    @GET("/menu/")
    void getCategories(CategoryCallback cb);

    /**
     * Sends the three text fields and the file as separate multipart parts.
     */
    @Multipart
    @POST("/mail/")
    void report(@Part("name") String name, @Part("email") String email, @Part("about_event") String message,
                        @Part("file") TypedFile file, ReportCallback callback);

    /**
     * Registers, and below unregisters, a push token; only BaseResult's success flag comes back.
     */
    @FormUrlEncoded
    @POST("/reg/")
    void regToPush(@Field("reg_id") String token, BaseCallback<BaseResult> cb);

    @FormUrlEncoded
    @POST("/unreg/")
    void unregFromPush(@Field("reg_id") String token, BaseCallback<BaseResult> cb);

    /**
     * Post body and title templates, returned together as a TemplateResult.
     */
    @GET("/template/")
    void getTemplate(TemplateCallback cb);

    /**
     * Sends the last cached post date and the loaded page ids as one string, and receives the
     * posts and pages as a CachePostsResult.
     */
    @FormUrlEncoded
    @POST("/cache/")
    void getPostForCache(@Field("last_post_date") String lastPostDate,
                         @Field("loaded_pages_ids") String loadedPagesIds,
                         @Field("lang") String lang,
                         CacheCallback cb);

    // Retrofit 2 calls (RemoteStorageModule), relative to https://news.example/api/1.1.9/

    @retrofit2.http.GET("rates/")
    io.reactivex.Observable<RatesResult> getRates();

    /**
     * Nothing is sent until the returned Observable is subscribed.
     */
    @retrofit2.http.GET("exchange-rates/")
    io.reactivex.Observable<RatesList> getRatesList();

    @retrofit2.http.GET("story/")
    io.reactivex.Observable<NewsResult> story(@retrofit2.http.Query("term_id") Long id);

    /**
     * Three ways to reach weather/: days as a POST form field here, as a GET query below, or no
     * days at all.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("weather/")
    io.reactivex.Observable<WeatherResult> getWeather(@retrofit2.http.Field("days") String days);

    @retrofit2.http.GET("weather/")
    io.reactivex.Observable<WeatherResult> getCurrentWeather(@retrofit2.http.Query("days") String days);

    @retrofit2.http.GET("weather/")
    io.reactivex.Observable<WeatherResult> getWeatherByGet();

    /**
     * type, paged and genre are ints, so they are always sent, as decimal text.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("events/")
    io.reactivex.Observable<EventResult> getEvents(@retrofit2.http.Field("lang") String lang,
                                                   @retrofit2.http.Field("type") int type,
                                                   @retrofit2.http.Field("date") String date,
                                                   @retrofit2.http.Field("paged") int paged,
                                                   @retrofit2.http.Field("genre") int genre);

    /**
     * id is a primitive long here, so it cannot be null, unlike the Long ids of the callback
     * calls.
     */
    @retrofit2.http.GET("event/{id}/")
    io.reactivex.Observable<EventResponse> getEvent(@retrofit2.http.Path("id") long id);

    /**
     * Location details for location_id in the given language, returned as a CinemaResult.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("location/")
    io.reactivex.Observable<CinemaResult> getLocation(@retrofit2.http.Field("lang") String lang,
                                                      @retrofit2.http.Field("location_id") String locationId);
}
