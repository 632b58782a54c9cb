/*
 * One place of an event: its title and a preformatted dates string read from dates_as_string.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventPlace {
    @Expose
    @SerializedName("dates_as_string")
    public String date;
    @Expose
    public String title;

}
