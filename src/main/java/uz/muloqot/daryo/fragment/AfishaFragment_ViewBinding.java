package uz.muloqot.daryo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uz.muloqot.daryo.R;

/**
 * Binds AfishaFragment's ten view fields from the inflated layout and clears them again.
 */
public class AfishaFragment_ViewBinding implements Unbinder {
  private AfishaFragment target;

  @UiThread
  public AfishaFragment_ViewBinding(AfishaFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different class.
    target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", CheckBox.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", CheckBox.class);
    target.third = Utils.findRequiredViewAsType(source, R.id.third, "field 'third'", CheckBox.class);
    target.fourth = Utils.findRequiredViewAsType(source, R.id.fourth, "field 'fourth'", CheckBox.class);
    target.fifth = Utils.findRequiredViewAsType(source, R.id.fifth, "field 'fifth'", CheckBox.class);
    target.sixth = Utils.findRequiredViewAsType(source, R.id.sixth, "field 'sixth'", CheckBox.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.types, "field 'spinner'", Spinner.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.requestPull = Utils.findRequiredViewAsType(source, R.id.requestPull, "field 'requestPull'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AfishaFragment target = this.target;
    // A second unbind throws, so it must be called exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the views after they are gone.
    target.first = null;
    target.second = null;
    target.third = null;
    target.fourth = null;
    target.fifth = null;
    target.sixth = null;
    target.spinner = null;
    target.rvItems = null;
    target.requestPull = null;
    target.empty = null;
  }
}
