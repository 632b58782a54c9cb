/*
 * A region's titles plus its list of daily Temperature entries.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Weather {

    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("title_k")
    public String title_k;

    public List<Temperature> list;

}
