package uz.muloqot.daryo.api;

import java.util.List;

/**
 * A titled entry with an event id kept as text and a list of times.
 */
public class Item {
    public String title;
    public String event_id;
    public List<String> times;

}
