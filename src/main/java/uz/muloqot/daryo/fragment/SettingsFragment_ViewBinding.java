package uz.muloqot.daryo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uz.muloqot.daryo.R;

/**
 * Binds SettingsFragment's views and click handlers from the given layout. unbind() reverses this
 * and may run only once.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View radioLatView;
  private View radioCyrView;
  private View categoryControlView;
  private View fontControlView;
  private View instructionView;
  private View aboutUsView;
  private View notificationsView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.radioLat, "field 'radioLat' and method 'radioLatinClick'");
    target.radioLat = Utils.castView(view, R.id.radioLat, "field 'radioLat'", RadioButton.class);
    radioLatView = view;
    // The debouncing listener collapses rapid repeated clicks into one call to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.radioLatinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioCyr, "field 'radioCyr' and method 'radioCyrClick'");
    target.radioCyr = Utils.castView(view, R.id.radioCyr, "field 'radioCyr'", RadioButton.class);
    radioCyrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.radioCyrClick();
      }
    });
    // The switch is bound as a field only. No click handler is attached to it here.
    target.notificationCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'notificationCheckbox'", Switch.class);
    view = Utils.findRequiredView(source, R.id.categoryControl, "field 'categoryControl' and method 'categoryControl'");
    target.categoryControl = Utils.castView(view, R.id.categoryControl, "field 'categoryControl'", TextView.class);
    categoryControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.categoryControl();
      }
    });
    target.alphabet = Utils.findRequiredViewAsType(source, R.id.alphabet, "field 'alphabet'", TextView.class);
    target.alphabetSubtitle = Utils.findRequiredViewAsType(source, R.id.alphabetSubtitle, "field 'alphabetSubtitle'", TextView.class);
    target.notificationLabel = Utils.findRequiredViewAsType(source, R.id.notificationsLabel, "field 'notificationLabel'", TextView.class);
    target.notificationDescription = Utils.findRequiredViewAsType(source, R.id.notificationsDescription, "field 'notificationDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fontControl, "field 'fontControl' and method 'fontControlCLick'");
    target.fontControl = Utils.castView(view, R.id.fontControl, "field 'fontControl'", TextView.class);
    fontControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fontControlCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.instruction, "field 'instruction' and method 'instructionClick'");
    target.instruction = Utils.castView(view, R.id.instruction, "field 'instruction'", TextView.class);
    instructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.instructionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutUs, "field 'aboutUs' and method 'aboutUsClick'");
    target.aboutUs = Utils.castView(view, R.id.aboutUs, "field 'aboutUs'", TextView.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUsClick();
      }
    });
    // This row gets a click handler but no fragment field, so unbind clears only its listener and
    // not a target field.
    view = Utils.findRequiredView(source, R.id.notifications, "method 'notifications'");
    notificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notifications();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second unbind() throws
    // instead of clearing again.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioLat = null;
    target.radioCyr = null;
    target.notificationCheckbox = null;
    target.categoryControl = null;
    target.alphabet = null;
    target.alphabetSubtitle = null;
    target.notificationLabel = null;
    target.notificationDescription = null;
    target.fontControl = null;
    target.instruction = null;
    target.aboutUs = null;

    // Removing the listeners means clicks arriving after unbind no longer call into the fragment.
    radioLatView.setOnClickListener(null);
    radioLatView = null;
    radioCyrView.setOnClickListener(null);
    radioCyrView = null;
    categoryControlView.setOnClickListener(null);
    categoryControlView = null;
    fontControlView.setOnClickListener(null);
    fontControlView = null;
    instructionView.setOnClickListener(null);
    instructionView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    notificationsView.setOnClickListener(null);
    notificationsView = null;
  }
}
