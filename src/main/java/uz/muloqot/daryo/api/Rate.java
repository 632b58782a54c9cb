/*
 * One currency rate with its value, its change and two titles read from k_title and uz_title;
 * every field is marked @Expose.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rate {
    @Expose
    @SerializedName("k_title")
    public String kTitle;
    @Expose
    @SerializedName("uz_title")
    public String uzTitle;
    @Expose
    public double rate;
    @Expose
    public double difference;

}
