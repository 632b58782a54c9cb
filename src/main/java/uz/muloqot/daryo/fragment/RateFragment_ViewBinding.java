package uz.muloqot.daryo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uz.muloqot.daryo.R;

public class RateFragment_ViewBinding implements Unbinder {
  private RateFragment target;

  @UiThread
  public RateFragment_ViewBinding(RateFragment target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.requestPull = Utils.findRequiredViewAsType(source, R.id.requestPull, "field 'requestPull'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.requestPull = null;
  }
}
