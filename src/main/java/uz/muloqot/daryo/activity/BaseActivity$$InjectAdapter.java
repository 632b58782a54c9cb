/*
 * Fills a BaseActivity's injected fields through Dagger's binding graph. attach asks the linker
 * for the DaryoApi and Settings bindings, and getDependencies reports them as members-injection
 * dependencies. injectMembers copies each binding's value into the activity's fields, and get
 * builds a fresh activity and injects it. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package uz.muloqot.daryo.activity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.util.Settings;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
    private Binding<DaryoApi> daryoApi;
    private Binding<Settings> settings;

    public BaseActivity$$InjectAdapter() {
        // The false argument marks the binding as non-singleton, and the members/ key is what a
        // subclass adapter requests to reuse this field injection.
        super("uz.muloqot.daryo.activity.BaseActivity", "members/uz.muloqot.daryo.activity.BaseActivity", false, BaseActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        daryoApi = (Binding<DaryoApi>) linker.requestBinding("uz.muloqot.daryo.api.DaryoApi", BaseActivity.class, getClass().getClassLoader());
        settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.daryo.util.Settings", BaseActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go only to the members set, because the activity is built with its no-argument
        // constructor and needs nothing at construction.
        injectMembersBindings.add(daryoApi);
        injectMembersBindings.add(settings);
    }

    @Override
    public BaseActivity get() {
        BaseActivity result = new BaseActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BaseActivity object) {
        // Each get() asks the resolved binding for its current value, so the binding decides
        // whether the instance is shared.
        object.daryoApi = daryoApi.get();
        object.settings = settings.get();
    }
}
