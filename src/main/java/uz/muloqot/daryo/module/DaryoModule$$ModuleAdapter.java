package uz.muloqot.daryo.module;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;
import uz.muloqot.daryo.util.Settings;

/**
 * A manifest of {@code @Provides} methods for {@link DaryoModule}.
 */
public final class DaryoModule$$ModuleAdapter extends ModuleAdapter<DaryoModule> {
  private static final String[] INJECTS = new String[] {
    "members/uz.muloqot.daryo.application.DaryoApplication",
    "members/uz.muloqot.daryo.activity.IntroActivity",
    "members/uz.muloqot.daryo.activity.BaseActivity",
    "members/uz.muloqot.daryo.activity.MainActivity",
    "members/uz.muloqot.daryo.fragment.FragmentDrawer",
    "members/uz.muloqot.daryo.fragment.BaseFragment",
    "members/uz.muloqot.daryo.activity.PostActivity",
    "members/uz.muloqot.daryo.activity.SettingsActivity",
    "members/uz.muloqot.daryo.dialog.LanguageSelectDialog",
    "members/uz.muloqot.daryo.activity.BrowserActivity",
    "members/uz.muloqot.daryo.activity.ImageViewActivity",
    "members/uz.muloqot.daryo.activity.NewPostActivity",
    "members/uz.muloqot.daryo.activity.StoryActivity",
    "members/uz.muloqot.daryo.activity.FontActivity",
    "members/uz.muloqot.daryo.activity.CategoryControlActivity",
    "members/uz.muloqot.daryo.activity.AfishaInnerActivity",
    "members/uz.muloqot.daryo.activity.KoncertActivity",
    "members/uz.muloqot.daryo.activity.TheatreActivity",
    "members/uz.muloqot.daryo.activity.PromoActivity",
    "members/uz.muloqot.daryo.slidepager.SlidePagerActivity",
    "members/uz.muloqot.daryo.fragment.WeatherFragment",
    "members/uz.muloqot.daryo.activity.NewMainActivity",
    "members/uz.muloqot.daryo.activity.PageActivity",
    "members/uz.muloqot.daryo.activity.PromoPostsActivity",
    "members/uz.muloqot.daryo.activity.ReporterActivity",
    "members/uz.muloqot.daryo.fragment.AfishaFragment",
    "members/uz.muloqot.daryo.fragment.CategoryFragment",
    "members/uz.muloqot.daryo.fragment.FavouriteFragment",
    "members/uz.muloqot.daryo.fragment.MainFragment",
    "members/uz.muloqot.daryo.fragment.PageFragment",
    "members/uz.muloqot.daryo.fragment.RateFragment",
    "members/uz.muloqot.daryo.fragment.SettingsFragment",
    "members/uz.muloqot.daryo.fragment.TabFragment",
    "members/uz.muloqot.daryo.fragment.ViewPagerFragment",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public DaryoModule$$ModuleAdapter() {
    super(DaryoModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, DaryoModule module) {
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("uz.muloqot.daryo.api.DaryoApi", new ProvideApiProvidesAdapter(module));
    map.contributeProvidesBinding("uz.muloqot.daryo.orm.PostDao", new ProvidePostDaoProvidesAdapter(module));
    map.contributeProvidesBinding("uz.muloqot.daryo.util.AppRaterHelper", new ProvideAppRaterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<SharedPreferences>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<SharedPreferences>}, or to inject
   * it into a field or method using {@code dagger.Lazy<SharedPreferences>} or
   * {@code javax.inject.Provider<SharedPreferences>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final DaryoModule module;

    public ProvideSharedPreferencesProvidesAdapter(DaryoModule module) {
      super("android.content.SharedPreferences", true, "uz.muloqot.daryo.module.DaryoModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  /**
   * A {@code Binding<Gson>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<Gson>}, or to inject
   * it into a field or method using {@code dagger.Lazy<Gson>} or
   * {@code javax.inject.Provider<Gson>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson> implements Provider<Gson> {
    private final DaryoModule module;

    public ProvideGsonProvidesAdapter(DaryoModule module) {
      super("com.google.gson.Gson", true, "uz.muloqot.daryo.module.DaryoModule", "provideGson");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Gson get() {
      return module.provideGson();
    }
  }

  /**
   * A {@code Binding<RestAdapter>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<RestAdapter>}, or to inject
   * it into a field or method using {@code dagger.Lazy<RestAdapter>} or
   * {@code javax.inject.Provider<RestAdapter>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final DaryoModule module;

    private Binding<Gson> gson;

    public ProvideRestAdapterProvidesAdapter(DaryoModule module) {
      super("retrofit.RestAdapter", true, "uz.muloqot.daryo.module.DaryoModule", "provideRestAdapter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", DaryoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gson);
    }

    @Override
    public RestAdapter get() {
      return module.provideRestAdapter(gson.get());
    }
  }

  /**
   * A {@code Binding<DaryoApi>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<DaryoApi>}, or to inject
   * it into a field or method using {@code dagger.Lazy<DaryoApi>} or
   * {@code javax.inject.Provider<DaryoApi>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvideApiProvidesAdapter extends ProvidesBinding<DaryoApi> implements Provider<DaryoApi> {
    private final DaryoModule module;

    private Binding<RestAdapter> restAdapter;

    public ProvideApiProvidesAdapter(DaryoModule module) {
      super("uz.muloqot.daryo.api.DaryoApi", true, "uz.muloqot.daryo.module.DaryoModule", "provideApi");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", DaryoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override
    public DaryoApi get() {
      return module.provideApi(restAdapter.get());
    }
  }

  /**
   * A {@code Binding<PostDao>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<PostDao>}, or to inject
   * it into a field or method using {@code dagger.Lazy<PostDao>} or
   * {@code javax.inject.Provider<PostDao>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvidePostDaoProvidesAdapter extends ProvidesBinding<PostDao> implements Provider<PostDao> {
    private final DaryoModule module;

    private Binding<Gson> gson;

    public ProvidePostDaoProvidesAdapter(DaryoModule module) {
      super("uz.muloqot.daryo.orm.PostDao", true, "uz.muloqot.daryo.module.DaryoModule", "providePostDao");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", DaryoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gson);
    }

    @Override
    public PostDao get() {
      return module.providePostDao(gson.get());
    }
  }

  /**
   * A {@code Binding<AppRaterHelper>} which implements {@link Provider}. This
   * can be used to inject the bound type using {@code Provider<AppRaterHelper>}, or to inject
   * it into a field or method using {@code dagger.Lazy<AppRaterHelper>} or
   * {@code javax.inject.Provider<AppRaterHelper>}. The injectable
   * {@linkplain javax.inject.Qualifier qualifiers} (if any) must also be specified.
   */
  public static final class ProvideAppRaterProvidesAdapter extends ProvidesBinding<AppRaterHelper> implements Provider<AppRaterHelper> {
    private final DaryoModule module;

    private Binding<Settings> settings;

    public ProvideAppRaterProvidesAdapter(DaryoModule module) {
      super("uz.muloqot.daryo.util.AppRaterHelper", true, "uz.muloqot.daryo.module.DaryoModule", "provideAppRater");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.daryo.util.Settings", DaryoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(settings);
    }

    @Override
    public AppRaterHelper get() {
      return module.provideAppRater(settings.get());
    }
  }
}
