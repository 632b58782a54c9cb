package uz.muloqot.daryo.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import uz.muloqot.daryo.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'alphabetRadioGroup'");
    target.alphabetRadioGroup = finder.castView(view, R.id.radioGroup, "field 'alphabetRadioGroup'");
    view = finder.findRequiredView(source, R.id.notifySwitch, "field 'notificationCheckbox'");
    target.notificationCheckbox = finder.castView(view, R.id.notifySwitch, "field 'notificationCheckbox'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields on unbind drops the references to the views.
    target.alphabetRadioGroup = null;
    target.notificationCheckbox = null;
  }
}
