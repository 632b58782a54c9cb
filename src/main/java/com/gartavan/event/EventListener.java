/*
 * Callback that takes an Event and acts on its id and data.
 */
package com.gartavan.event;

public interface EventListener {

    void onEvent(Event evt);
}
