/*
 * Fixes BaseCallback's result type to PostResult for getPost, including the push lookup.
 */
package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.PostResult;

public abstract class PostCallback extends BaseCallback<PostResult> {



}
