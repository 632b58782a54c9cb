/*
 * Fixes BaseCallback's result type to CachePostsResult for DaryoApi's getPostForCache.
 */
package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.CachePostsResult;

public abstract class CacheCallback extends BaseCallback<CachePostsResult> {

}
