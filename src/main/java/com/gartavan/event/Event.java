package com.gartavan.event;

/**
 * A numbered event with optional data, handed to EventListeners.
 */
public class Event {

    private final int id;
    private final Object data;

    public Event(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
