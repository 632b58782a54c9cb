/*
 * Lazily builds and caches one Retrofit-generated DaryoApi. The first provideDaryoService call
 * assembles an OkHttp client that logs full request and response bodies, a Gson with Deserializer
 * registered for RatesList, a fixed base URL and RxJava2 call adapters. Later calls return the
 * cached service.
 */
package uz.muloqot.daryo.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteStorageModule {

    private static DaryoApi daryoService;

    public static DaryoApi provideDaryoService() {
        if (daryoService == null) {
            daryoService = getRetrofitInstance().create(DaryoApi.class);
        }
        return daryoService;
    }

    private static OkHttpClient providesOkHttpClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
    }

    private static Retrofit getRetrofitInstance() {
        // This Gson does not exclude fields lacking @Expose, so response models are read field by
        // field whether or not they carry the annotation.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(RatesList.class, new Deserializer())
                .create();
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .client(providesOkHttpClient())
                .baseUrl("https://news.example/api/1.1.9/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return retrofit.build();
    }
}
