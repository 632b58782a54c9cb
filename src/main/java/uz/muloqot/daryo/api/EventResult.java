/*
 * Response with a list of events plus two ad strings read from the keys ads-1 and ads-2.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResult extends JsonResult {
    @Expose
    public List<Event> events;

    @Expose
    @SerializedName("ads-1")
    public String ads1;

    @Expose
    @SerializedName("ads-2")
    public String ads2;
}
