package uz.muloqot.daryo.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import uz.muloqot.daryo.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Optional lookup: a layout without R.id.toolbar leaves the field null, which
        // setContentView checks.
        view = (View) finder.findOptionalView(source, R.id.toolbar, null);
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
