/*
 * Promotional left menu entry that wraps a nested category item and adds picture and colour
 * strings read from JSON keys such as picture, item_color and bar_bg_color.
 */
package uz.muloqot.daryo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoLeftMenuItem extends LeftMenuItem {
    @SerializedName("picture")
    @Expose
    private String pictureUrl;
    @SerializedName("item_color")
    @Expose
    private String textColor;
    @SerializedName("bar_bg_color")
    @Expose
    private String actionBarColor;
    @SerializedName("bar_text_color")
    @Expose
    private String actionBarTextColor;
    @SerializedName("icon_style")
    @Expose
    private String iconStyle;
    @Expose
    private LeftMenuItem category;

    /**
     * Copies the category's Cyrillic id and title into the category in place and returns this same
     * object. It returns null when either the category or its Cyrillic variant is missing. The
     * copy is permanent, so later getTitle and getId calls also return the Cyrillic values.
     */
    @Override
    public PromoLeftMenuItem getCyrillic() {
        if (category != null && category.cyrillic != null) {
            category.id = category.cyrillic.id;
            category.title = category.cyrillic.title;
        } else {
            return null;
        }
        return this;
    }

    /**
     * The title and id come from the nested category rather than the inherited fields. Both are
     * null when there is no category.
     */
    public String getTitle() {
        return category != null ? category.getTitle() : null;
    }

    public Long getId() {
        return category != null ? category.getId() : null;
    }

    public boolean isPromo() {
        return true;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getActionBarColor() {
        return actionBarColor;
    }

    public String getActionBarTextColor() {
        return actionBarTextColor;
    }

    /**
     * Only the exact string "light" counts; null or any other value gives false.
     */
    public boolean isLightIconStyle() {
        return "light".equals(iconStyle);
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
