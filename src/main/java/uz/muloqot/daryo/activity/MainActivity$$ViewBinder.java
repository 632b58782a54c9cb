package uz.muloqot.daryo.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import uz.muloqot.daryo.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // BaseActivity views are bound first so the base class can use them.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing. The description string names the field in that
    // error.
    view = finder.findRequiredView(source, uz.muloqot.daryo.R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, uz.muloqot.daryo.R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, uz.muloqot.daryo.R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, uz.muloqot.daryo.R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, uz.muloqot.daryo.R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, uz.muloqot.daryo.R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, uz.muloqot.daryo.R.id.left_menu, "field 'mDrawerList'");
    target.mDrawerList = finder.castView(view, uz.muloqot.daryo.R.id.left_menu, "field 'mDrawerList'");
    view = finder.findRequiredView(source, uz.muloqot.daryo.R.id.noPosts, "field 'noPostsView'");
    // The field is a plain View, so no cast is needed.
    target.noPostsView = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops references to the view hierarchy.
    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.noPostsView = null;
  }
}
