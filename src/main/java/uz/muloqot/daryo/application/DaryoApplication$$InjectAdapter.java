/*
 * Fills DaryoApplication's three @Inject fields from the object graph. attach looks up the
 * Settings, Gson and DaryoApi bindings by type-name key. get and injectMembers then read those
 * bindings, so attach must have run before either of them.
 */
package uz.muloqot.daryo.application;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.daryo.api.DaryoApi;
import uz.muloqot.daryo.util.Settings;

public final class DaryoApplication$$InjectAdapter extends Binding<DaryoApplication>
        implements Provider<DaryoApplication>, MembersInjector<DaryoApplication> {
    private Binding<Settings> settings;
    private Binding<Gson> gson;
    private Binding<DaryoApi> daryoApi;

    public DaryoApplication$$InjectAdapter() {
        // The first key is used to provide instances and the "members/" key for member injection;
        // false leaves the binding unscoped, and the class is what requires it.
        super("uz.muloqot.daryo.application.DaryoApplication", "members/uz.muloqot.daryo.application.DaryoApplication", false,
                DaryoApplication.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name and has to match the key under which the
        // module provides that type.
        settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.daryo.util.Settings", DaryoApplication.class,
                getClass().getClassLoader());
        gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", DaryoApplication.class,
                getClass().getClassLoader());
        daryoApi = (Binding<DaryoApi>) linker.requestBinding("uz.muloqot.daryo.api.DaryoApi", DaryoApplication.class,
                getClass().getClassLoader());
    }

    /**
     * All three go into the members set and none into the constructor set, because get builds the
     * object with the no-arg constructor.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(settings);
        injectMembersBindings.add(gson);
        injectMembersBindings.add(daryoApi);
    }

    @Override
    public DaryoApplication get() {
        DaryoApplication result = new DaryoApplication();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DaryoApplication object) {
        // Writes the package-private fields directly, so those fields must stay visible to this
        // package.
        object.settings = settings.get();
        object.gson = gson.get();
        object.daryoApi = daryoApi.get();
    }
}
