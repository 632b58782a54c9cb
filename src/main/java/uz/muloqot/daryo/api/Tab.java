package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tab of the main screen, as listed by Tabs. The tab's position picks its feed in TabFragment.
 */
public class Tab {

    @Expose
    public String title;

    @Expose
    @SerializedName("title_k")
    public String title_k;
}
