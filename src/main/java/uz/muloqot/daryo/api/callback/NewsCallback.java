/*
 * Fixes BaseCallback's result type to NewsResult for getPosts and getPreviousNews.
 */
package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.NewsResult;

public abstract class NewsCallback extends BaseCallback<NewsResult> {

}
