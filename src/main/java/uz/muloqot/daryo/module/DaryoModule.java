/*
 * Builds the Dagger object graph's app-wide singletons: the default SharedPreferences, one Gson
 * set up for underscore-named JSON keys and a fixed date pattern, a Retrofit RestAdapter over
 * OkHttp, the DaryoApi created from that adapter, and a PostDao and AppRaterHelper tied to the
 * Application. The single Gson feeds both the REST converter and the DAO, so JSON from the network
 * and JSON stored in database columns follow the same naming and date rules. Dagger resolves the
 * chain Gson to RestAdapter to DaryoApi, and each provider marked Singleton runs at most once per
 * graph.
 */
package uz.muloqot.daryo.module;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import uz.muloqot.daryo.activity.BaseActivity;
import uz.muloqot.daryo.activity.BrowserActivity;
import uz.muloqot.daryo.activity.ImageViewActivity;
import uz.muloqot.daryo.activity.IntroActivity;
import uz.muloqot.daryo.activity.MainActivity;
import uz.muloqot.daryo.activity.PostActivity;
import uz.muloqot.daryo.activity.SettingsActivity;
import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.dialog.LanguageSelectDialog;
import uz.muloqot.daryo.fragment.BaseFragment;
import uz.muloqot.daryo.fragment.FragmentDrawer;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.Settings;

/**
 * Members injection is only allowed for the classes listed in injects, so a new activity or
 * fragment that injects fields must be added here; complete = true makes graph validation require
 * every dependency to resolve, including Settings, which this module does not provide itself.
 */
@Module(
        injects = {
                DaryoApplication.class,
                IntroActivity.class,
                BaseActivity.class,
                MainActivity.class,
                FragmentDrawer.class,
                BaseFragment.class,
                PostActivity.class,
                SettingsActivity.class,
                LanguageSelectDialog.class,
                BrowserActivity.class,
                ImageViewActivity.class,
                uz.muloqot.daryo.activity.NewPostActivity.class,
                uz.muloqot.daryo.activity.StoryActivity.class,
                uz.muloqot.daryo.activity.FontActivity.class,
                uz.muloqot.daryo.activity.CategoryControlActivity.class,
                uz.muloqot.daryo.activity.AfishaInnerActivity.class,
                uz.muloqot.daryo.activity.KoncertActivity.class,
                uz.muloqot.daryo.activity.TheatreActivity.class,
                uz.muloqot.daryo.activity.PromoActivity.class,
                uz.muloqot.daryo.slidepager.SlidePagerActivity.class,
                uz.muloqot.daryo.fragment.WeatherFragment.class,
                uz.muloqot.daryo.activity.NewMainActivity.class,
                uz.muloqot.daryo.activity.PageActivity.class,
                uz.muloqot.daryo.activity.PromoPostsActivity.class,
                uz.muloqot.daryo.activity.ReporterActivity.class,
                uz.muloqot.daryo.fragment.AfishaFragment.class,
                uz.muloqot.daryo.fragment.CategoryFragment.class,
                uz.muloqot.daryo.fragment.FavouriteFragment.class,
                uz.muloqot.daryo.fragment.MainFragment.class,
                uz.muloqot.daryo.fragment.PageFragment.class,
                uz.muloqot.daryo.fragment.RateFragment.class,
                uz.muloqot.daryo.fragment.SettingsFragment.class,
                uz.muloqot.daryo.fragment.TabFragment.class,
                uz.muloqot.daryo.fragment.ViewPagerFragment.class
        },
        complete = true
)
public class DaryoModule {

    // Every relative path declared on DaryoApi resolves against this base, and the API version is
    // part of the path, so switching versions means changing this constant.
    public static final String ENDPOINT = "http://api-host.example/api/1.1.8/";

    // The Application context outlives activities, which is why it backs the preferences, the
    // database and the rater helper.
    private Application application;

    public DaryoModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as categoryIds to the JSON key
        // category_ids; Date values are read and written with the pattern below, and changing
        // either setting affects both the API traffic and the stored columns.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter(Gson gson) {
        // A single client with connect and read timeouts of one minute each, so a stalled request
        // fails after about sixty seconds instead of the OkHttp default.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(1, TimeUnit.MINUTES);
        client.setReadTimeout(1, TimeUnit.MINUTES);

        OkClient okClient = new OkClient(client);

        // The converter is given the injected Gson rather than a default one, so responses use the
        // naming policy above.
        return new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setClient(okClient)
                .setConverter(new GsonConverter(gson))
                .build();
    }

    @Provides
    @Singleton
    DaryoApi provideApi(RestAdapter restAdapter) {
        // Retrofit generates the DaryoApi implementation from the interface's annotations; being a
        // singleton, it is built once and shared.
        return restAdapter.create(DaryoApi.class);
    }

    @Provides
    @Singleton
    PostDao providePostDao(Gson gson) {
        return new PostDao(application, gson);
    }

    @Provides
    @Singleton
    AppRaterHelper provideAppRater(Settings settings) {
        return new AppRaterHelper(application, settings);
    }

}
