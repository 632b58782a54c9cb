package uz.muloqot.daryo.manual;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uz.muloqot.daryo.R;

/**
 * Wires ManualActivity's fields and close button. Each lookup throws if the id is missing or the
 * view has a different type.
 */
public class ManualActivity_ViewBinding implements Unbinder {
  private ManualActivity target;

  private View view2131296301;

  @UiThread
  public ManualActivity_ViewBinding(ManualActivity target) {
    // Uses the decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualActivity_ViewBinding(final ManualActivity target, View source) {
    this.target = target;

    View view;
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", ViewPager.class);
    target.dotIndicator = Utils.findRequiredViewAsType(source, R.id.dotIndicator, "field 'dotIndicator'", DotIndicator.class);
    target.manText = Utils.findRequiredViewAsType(source, R.id.manText, "field 'manText'", TextView.class);
    target.mainBack = Utils.findRequiredViewAsType(source, R.id.mainBack, "field 'mainBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'closeClick'");
    view2131296301 = view;
    // The debouncing listener drops rapid repeat taps, so finish() is not triggered twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
    target.dotIndicator = null;
    target.manText = null;
    target.mainBack = null;

    // Detaching the listener drops the button's reference to the activity.
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
  }
}
