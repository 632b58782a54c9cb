/*
 * Injects an IntroActivity's PostDao, AppRaterHelper and Gson fields, then hands the same object
 * to BaseActivity's members binding so the inherited fields are filled too. attach resolves all
 * four bindings by key and must run before get or injectMembers. getDependencies lists them as
 * members-injection dependencies, and get builds a new activity and injects it.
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

public final class IntroActivity$$InjectAdapter extends Binding<IntroActivity> implements Provider<IntroActivity>, MembersInjector<IntroActivity> {
    private Binding<PostDao> postDao;
    private Binding<AppRaterHelper> appRater;
    private Binding<Gson> gson;
    private Binding<BaseActivity> supertype;

    public IntroActivity$$InjectAdapter() {
        super("uz.muloqot.daryo.activity.IntroActivity", "members/uz.muloqot.daryo.activity.IntroActivity", false, IntroActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        postDao = (Binding<PostDao>) linker.requestBinding("uz.muloqot.daryo.orm.PostDao", IntroActivity.class, getClass().getClassLoader());
        appRater = (Binding<AppRaterHelper>) linker.requestBinding("uz.muloqot.daryo.util.AppRaterHelper", IntroActivity.class, getClass().getClassLoader());
        gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", IntroActivity.class, getClass().getClassLoader());
        // The members/ key requests BaseActivity's field-injection binding rather than a provider,
        // so the base adapter's injection is reused instead of being repeated here.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.daryo.activity.BaseActivity", IntroActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(postDao);
        injectMembersBindings.add(appRater);
        injectMembersBindings.add(gson);
        injectMembersBindings.add(supertype);
    }

    @Override
    public IntroActivity get() {
        IntroActivity result = new IntroActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(IntroActivity object) {
        object.postDao = postDao.get();
        object.appRater = appRater.get();
        object.gson = gson.get();
        // The subclass's own fields are set first; then the base binding fills daryoApi and
        // settings on the same object.
        supertype.injectMembers(object);
    }
}
