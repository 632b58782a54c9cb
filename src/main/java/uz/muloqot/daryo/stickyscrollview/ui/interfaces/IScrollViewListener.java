/*
 * Callbacks for scroll offset changes and for scrolling coming to rest.
 */
package uz.muloqot.daryo.stickyscrollview.ui.interfaces;

public interface IScrollViewListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onScrollStopped(boolean reverse);
}
