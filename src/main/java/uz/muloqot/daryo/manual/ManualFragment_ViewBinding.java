package uz.muloqot.daryo.manual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uz.muloqot.daryo.R;

/**
 * Binds the fragment's tutorial image. The lookup throws if the view is missing or is not an
 * ImageView.
 */
public class ManualFragment_ViewBinding implements Unbinder {
  private ManualFragment target;

  @UiThread
  public ManualFragment_ViewBinding(ManualFragment target, View source) {
    this.target = target;

    target.tutorial = Utils.findRequiredViewAsType(source, R.id.tutorial, "field 'tutorial'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes a repeated unbind throw. The field is nulled so the fragment stops
    // holding the view.
    this.target = null;

    target.tutorial = null;
  }
}
