/*
 * Dagger binding that builds LanguageSelectDialog and fills its Settings field. attach must run
 * first, because it resolves the Settings binding through the Linker. getDependencies then reports
 * that binding as a member dependency, and get() constructs the dialog and passes it to
 * injectMembers.
 */
package uz.muloqot.daryo.dialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.daryo.util.Settings;

public final class LanguageSelectDialog$$InjectAdapter extends Binding<LanguageSelectDialog> implements Provider<LanguageSelectDialog>, MembersInjector<LanguageSelectDialog> {
  private Binding<Settings> settings;

  public LanguageSelectDialog$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so every get() builds a new dialog.
    super("uz.muloqot.daryo.dialog.LanguageSelectDialog", "members/uz.muloqot.daryo.dialog.LanguageSelectDialog", false, LanguageSelectDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.daryo.util.Settings", LanguageSelectDialog.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
  }

  @Override
  public LanguageSelectDialog get() {
    LanguageSelectDialog result = new LanguageSelectDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LanguageSelectDialog object) {
    object.settings = settings.get();
  }

}
