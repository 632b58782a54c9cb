/*
 * Supplies PostActivity instances to the Dagger object graph and fills their injected fields. The
 * linker calls attach first to resolve bindings for Gson, AppRaterHelper, PostDao and the
 * BaseActivity members binding. get then constructs a PostActivity and passes it to injectMembers,
 * which assigns the three fields and delegates the inherited ones to the supertype binding.
 */
package uz.muloqot.daryo.activity;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.daryo.orm.PostDao;
import uz.muloqot.daryo.util.AppRaterHelper;

public final class PostActivity$$InjectAdapter extends Binding<PostActivity> implements Provider<PostActivity>, MembersInjector<PostActivity> {
  private Binding<Gson> gson;
  private Binding<AppRaterHelper> appRater;
  private Binding<PostDao> postDao;
  private Binding<BaseActivity> supertype;

  public PostActivity$$InjectAdapter() {
    super("uz.muloqot.daryo.activity.PostActivity", "members/uz.muloqot.daryo.activity.PostActivity", false, PostActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", PostActivity.class, getClass().getClassLoader());
    appRater = (Binding<AppRaterHelper>) linker.requestBinding("uz.muloqot.daryo.util.AppRaterHelper", PostActivity.class, getClass().getClassLoader());
    postDao = (Binding<PostDao>) linker.requestBinding("uz.muloqot.daryo.orm.PostDao", PostActivity.class, getClass().getClassLoader());
    // The members/ key asks for a binding that injects BaseActivity's fields into an existing
    // object rather than one that constructs it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.daryo.activity.BaseActivity", PostActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * All four bindings go only into the member-injection set, because the no-argument constructor
   * needs none of them.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(appRater);
    injectMembersBindings.add(postDao);
    injectMembersBindings.add(supertype);
  }

  @Override public PostActivity get() {
    PostActivity result = new PostActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PostActivity object) {
    object.gson = gson.get();
    object.appRater = appRater.get();
    object.postDao = postDao.get();
    supertype.injectMembers(object);
  }

}
