/*
 * A location's id and title, its list of times and the event's numeric id.
 */
package uz.muloqot.daryo.api;

import java.util.List;

public class Location {

    public String location_id;

    public String title;

    public List<String> times;

    public int event_id;

}
