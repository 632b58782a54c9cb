/*
 * NavigationView subclass that adds no behaviour; each constructor passes its arguments straight
 * to the matching superclass constructor, so it can be built in code or inflated from layout XML.
 */
package uz.muloqot.daryo.view;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

public class ExtendedNavigationView extends NavigationView {

    public ExtendedNavigationView(Context context) {
        super(context);
    }

    public ExtendedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
