/*
 * A promoted category that takes its id and title from a wrapped Category instead of its own
 * fields, and carries styling from JSON: icon style, text and bar colors, and a picture.
 * getCyrillic switches the wrapped category to its Cyrillic id and title in place and returns
 * this.
 */
package uz.muloqot.daryo.model;

import com.google.gson.annotations.SerializedName;

public class PromoCategory extends Category {

	@SerializedName("icon_style")
	private String iconStyle;
	@SerializedName("item_color")
	private String textColor;
	@SerializedName("picture")
	private String pictureUrl;
	@SerializedName("bar_text_color")
	private String actionBarTextColor;
	@SerializedName("bar_bg_color")
	private String actionBarColor;
	
	private Category category;

	public PromoCategory() {
	}
	
	@Override
	public PromoCategory getCyrillic() {
		// Returns null and changes nothing when there is no wrapped category or it has no Cyrillic
		// variant.
		if (category == null || category.cyrillic == null) return null;
		// The Latin id and title are overwritten, so getId and getTitle return the Cyrillic values
		// from then on.
		category.id = category.cyrillic.id;
		category.title = category.cyrillic.title;
		return this;
	}

	@Override
	public String getTitle() {
		return category != null ? category.getTitle() : null;
	}

	@Override
	public Long getId() {
		return category != null ? category.getId() : null;
	}

	@Override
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
	
	public boolean isLightIconStyle() {
		// Only the exact text "light" counts; null or any other style gives false.
		return "light".equals(iconStyle);
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
