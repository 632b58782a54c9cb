/*
 * Maps a styleable attribute index to a resource id, with a recycle hook.
 */
package uz.muloqot.daryo.stickyscrollview.provider.interfaces;

import android.support.annotation.StyleableRes;

public interface IResourceProvider {

    int getResourceId(@StyleableRes int resId);

    void recycle();
}
