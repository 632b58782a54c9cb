package uz.muloqot.daryo.activity;

import android.view.View;

import butterknife.ButterKnife;

import uz.muloqot.daryo.R;

/**
 * Extends the base binder, so the optional toolbar is bound before these fields.
 */
public class IntroActivity$$ViewBinder<T extends IntroActivity> extends BaseActivity$$ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // Required lookups: a layout lacking these ids fails at bind time, and the error message
        // names the field.
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = view;
        view = (View) finder.findRequiredView(source, R.id.networkErrorContainer, "field 'networkErrorContainer'");
        target.networkErrorContainer = view;
    }

    @Override
    public void unbind(T target) {
        // The superclass clears toolbar, then the fields bound here are cleared.
        super.unbind(target);

        target.progressBar = null;
        target.networkErrorContainer = null;
    }
}
