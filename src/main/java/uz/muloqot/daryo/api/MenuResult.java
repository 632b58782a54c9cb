/*
 * Reply of the /menu/ call: category and page lists, a promo item and two server flags.
 * DaryoApplication keeps it on disk and in a static field.
 */
package uz.muloqot.daryo.api;

import java.util.List;

import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.PromoCategory;

public class MenuResult extends BaseResult {

    private List<Category> categories;

    private List<Category> pages;

    private PromoCategory promo;

    private Boolean disableExternalTraffic;

    private Boolean enableGoogleAnalytics;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Category> getPages() {
        return pages;
    }

    public PromoCategory getPromoItem() {
        return promo;
    }

    /**
     * A missing flag reads as false, so both Boolean getters never return null.
     */
    public Boolean getDisableExternalTraffic() {
        return disableExternalTraffic != null && disableExternalTraffic;
    }

    public Boolean getEnableGoogleAnalytics() {
        return enableGoogleAnalytics != null && enableGoogleAnalytics;
    }

}
