/*
 * Lets Dagger create Settings through its constructor. The super call registers the provide key,
 * the members key, a true singleton flag matching @Singleton on Settings, and the class that needs
 * the binding. attach must run first, because it resolves the SharedPreferences and Gson bindings
 * by their type-name keys. getDependencies reports both bindings, and get builds a new Settings
 * from their current values.
 */
package uz.muloqot.daryo.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code uz.muloqot.daryo.util.Settings}.
 */
public final class Settings$$InjectAdapter extends Binding<Settings> implements Provider<Settings> {
  private Binding<SharedPreferences> preferences;
  private Binding<Gson> gson;

  public Settings$$InjectAdapter() {
    super("uz.muloqot.daryo.util.Settings", "members/uz.muloqot.daryo.util.Settings", true, Settings.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Settings.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", Settings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(preferences);
    getBindings.add(gson);
  }

  @Override
  public Settings get() {
    Settings result = new Settings(preferences.get(), gson.get());
    return result;
  }

}
