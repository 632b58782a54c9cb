package uz.muloqot.daryo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Photo entry from a post's "photos" list. The later screens read originalUrl, caption and
 * description directly.
 */
public class Photo {

	@SerializedName("url")
	@Expose
	private String imageUrl;
	@SerializedName("original_url")
	public String originalUrl;
	@SerializedName("caption")
	@Expose
	public String caption;
	@SerializedName("description")
	@Expose
	public String description;

	/**
	 *
	 * @return
	 * The originalUrl
	 */
	public String getOriginalImageUrl() {
		return originalUrl;
	}

	/**
	 *
	 * @return
	 * The imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 *
	 * @return
	 * The caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 *
	 * @return
	 * The description
	 */
	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on imageUrl; a photo with a null imageUrl is never equal to
		// anything, not even itself.
		return o != null && o instanceof uz.muloqot.daryo.model.Photo
				&& imageUrl != null && imageUrl.equals(((uz.muloqot.daryo.model.Photo)o).imageUrl);
	}
}
