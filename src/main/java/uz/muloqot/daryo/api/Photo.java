/*
 * Gson model of a photo: caption, description, display url and original_url, all marked @Expose so
 * an Expose-only Gson still reads them.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {
    @Expose
    @SerializedName("original_url")
    public String originalUrl;
    @Expose
    public String caption;
    @Expose
    public String description;
    @Expose
    public String url;

}
