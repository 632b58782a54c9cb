/*
 * Gson model of one event: identity, text, media, age limit, genres, dates with their locations,
 * and related events nested as further Event objects.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event {
    public int id;

    public int type;

    public String title;

    public String content;

    /**
     * Places with their times, read from location_and_times.
     */
    @SerializedName("location_and_times")
    public List<EventPlace> lat;

    public String photo;

    public String country;

    public String thumbnail;

    public String url;

    @SerializedName("age_limit")
    public String ageLimit;

    @SerializedName("genres")
    public String genres;

    public List<Date> dates;

    public List<Photo> photos;

    /**
     * Same type as the enclosing class, so each related event can carry its own related events.
     */
    @SerializedName("related_events")
    public List<Event> relatedEvents;

}
