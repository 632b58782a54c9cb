/*
 * Supplies MainActivity objects to the Dagger object graph and fills their injected fields. attach
 * resolves one binding for each of the four injected fields, plus a members-only binding for
 * BaseActivity. getDependencies reports those bindings to the linker. injectMembers reads each
 * binding and then hands the object to the supertype binding so BaseActivity's own fields are
 * filled too. attach must run before get or injectMembers, because the binding fields stay null
 * until it does.
 */
package uz.muloqot.daryo.activity;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;

/**
 * A binding to inject the dependencies for MainActivity (for Dagger's use only).
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
  private Binding<DaryoApi> daryoApi;
  private Binding<Gson> gson;
  private Binding<AppRaterHelper> appRater;
  private Binding<PostDao> postDao;
  private Binding<BaseActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // The first key is used when a MainActivity is provided, the second when only its fields are
    // injected, and false marks the binding as not a singleton.
    super("uz.muloqot.daryo.activity.MainActivity", "members/uz.muloqot.daryo.activity.MainActivity", false, MainActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    daryoApi = (Binding<DaryoApi>)linker.requestBinding("uz.muloqot.daryo.api.DaryoApi", MainActivity.class, getClass().getClassLoader());
    gson = (Binding<Gson>)linker.requestBinding("com.google.gson.Gson", MainActivity.class, getClass().getClassLoader());
    appRater = (Binding<AppRaterHelper>)linker.requestBinding("uz.muloqot.daryo.util.AppRaterHelper", MainActivity.class, getClass().getClassLoader());
    postDao = (Binding<PostDao>)linker.requestBinding("uz.muloqot.daryo.orm.PostDao", MainActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of BaseActivity, not for a way to construct
    // one.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/uz.muloqot.daryo.activity.BaseActivity", MainActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five are listed as members-injection dependencies, since nothing is passed to a
    // constructor.
    injectMembersBindings.add(daryoApi);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(appRater);
    injectMembersBindings.add(postDao);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainActivity object) {
    object.daryoApi = daryoApi.get();
    object.gson = gson.get();
    object.appRater = appRater.get();
    object.postDao = postDao.get();
    // Runs after this class's four fields are set, so BaseActivity's injected fields are filled
    // last.
    supertype.injectMembers(object);
  }

}
