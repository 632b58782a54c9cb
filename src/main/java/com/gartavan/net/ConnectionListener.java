package com.gartavan.net;

/**
 * Result of one ConnectionManager request; exactly one of the two methods is called, on the
 * request's own background thread.
 */
public interface ConnectionListener {

    void onLoad(String content);

    void onError(Exception error);
}
