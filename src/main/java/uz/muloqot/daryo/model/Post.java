/*
 * A news post that is stored as a row and parsed from JSON, and also used for ad rows and for
 * plain posts built from id, title, content and url. Identity rests on id: equals compares ids by
 * value and treats two id-less posts as equal only when they are the same object. The type and ad
 * flags are set through setters or constructors, except that getTypePost sets isPhoto as a side
 * effect of reading the type.
 */
package uz.muloqot.daryo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import uz.droid.orm.annotation.Column;
import uz.droid.orm.annotation.Id;
import uz.droid.orm.annotation.Table;
import uz.droid.orm.model.DBObject;
import uz.muloqot.daryo.api.Json;

/**
 * Post stored in the "post" table and also filled from JSON, including ad rows built with the
 * first constructor. The later screens read its fields directly and pass it around as Moshi JSON,
 * which uses the field names.
 */
@Table(name = "post")
public class Post implements DBObject {

    /**
     * The database assigns this on insert; until then it is null and equals falls back to object
     * identity.
     */
    @Id(autoIncrement = true)
    @Column(name = "id")
    public Long id;
    
    @Column(name = "title")
    public String title;
    
    @Column(name = "categories_token")
    private String categoriesToken;
    
    /**
     * Read from the JSON key category_ids and consulted by hasCategory.
     */
    @SerializedName("category_ids")
    @Column(name = "category_ids")
    private List<Long> categoryIds;
    
    @Column(name = "categories")
    public String categories;
    
    @Column(name = "date")
    public String date;

    @SerializedName("thumbnail")
    @Column(name = "thumbnail_url")
    public String thumbnailUrl;
    
    /**
     * May be null when the key is absent; isPromo counts null as false.
     */
    @Column(name = "promoted")
    private Boolean promoted;

    @SerializedName("photo")
    @Column(name = "photo_url")
    public String photoUrl;

    @SerializedName("link")
    @Column(name = "share_link")
    private String shareLink;
    
    @Column(name = "url")
    private String url;
    
    @Column(name = "is_page")
    private boolean isPage;

    @Column(name = "related_links")
    public List<LinkedPost> relatedLinks;
    
    @Column(name = "is_latin")
    private boolean isLatin;

    @SerializedName("html")
    @Column(name = "content")
    public String content;

    /**
     * The JSON key "html" is read into content, so this stays null and readers fall back to
     * getContent(). Transient, so neither Gson nor Moshi sees a second "html".
     */
    public transient String html;

    /**
     * Read from the JSON key "type" and examined by getTypePost.
     */
    @SerializedName("type")
    public String type;

	@SerializedName("photos")
	public List<Photo> photos;

    /**
     * View count as the server formats it.
     */
    public String views;
    /**
     * Number of posts in a story.
     */
    public Integer count;
    /**
     * List picture of a story.
     */
    public String imageInList;
    /**
     * Post id by link URL, for links in a page's content.
     */
    private Map<String, Long> links;

    /**
     * Display kinds for list rows; apart from getTypePost setting isPhoto, these change only
     * through their setters.
     */
    private boolean isFeatured;
    private boolean isTypeImage;
    private boolean isTypeRate;
    private boolean isTypeStory;
    private boolean isTypeInterview;
    private boolean isTypeNoImage;
    private boolean isPhoto;

    /**
     * Set only by the ad constructor, which makes exactly one of them true; every other post has
     * both false.
     */
    private boolean isFirstAd;
    private boolean isSecondAd;

    /**
     * isFront true gives the first ad and false the second; the row has no id, title or url.
     */
    public Post(String adsHtml, boolean isFront) {
        this.content = adsHtml;
        isFirstAd = isFront;
        isSecondAd = !isFirstAd;
    }
    
	/**
	 * Builds a non-ad post; the type and ad flags stay false.
	 */
	public Post(Long id, String title, String content, String url) {
		this.id = id;
		this.title = title;
        this.content = content;
        this.url = url;
    }
    
    public Post() { }
    
	public Long getId() {
		return id;
    }


    public void setFeatured(boolean isImportant) {
        this.isFeatured = isImportant;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean isPhoto(){ return isPhoto; }

    public void setIsPhoto(boolean value) { isPhoto = value; }

    public String getTitle() {
        return title;
    }

	public String getCategories() {
		return categories;
    }
	
	public String getDate() {
		return date;
    }

    /**
     * A null or non-positive id matches every post and so acts as no filter. Otherwise the id must
     * be in categoryIds: with id 5, a post listing 3 and 5 matches, while one with null
     * categoryIds does not.
     */
    public boolean hasCategory(Long id) {
        return id == null || id <= 0 || categoryIds != null && categoryIds.contains(id);
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getUrl() {
		return url;
	}

    public List<LinkedPost> getRelatedLinks() {
        return relatedLinks;
    }

    public boolean isFirstAd() {
        return isFirstAd;
    }

    public boolean isSecondAd() {
        return isSecondAd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /***
	 * 
	 * @return true if view type is image extension
	 */
	public boolean isTypeImage() {
        return isTypeImage;
	}

    /***
     *
     * @param value is type image
     */
	public void setTypeImage(boolean value) {
        this.isTypeImage = value;
	}

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Gives "12: Budget" for id 12 and title Budget, just the title when there is no id, and
        // an empty string when both are null.
        StringBuilder sb = new StringBuilder();
        if (getId() != null) {
            sb.append(this.id).append(": ");
        }
        if (getTitle() != null) {
            sb.append(title);
        }
        return sb.toString();
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void setAdLoaded(boolean isAdLoaded) {
        this.isAdLoaded = isAdLoaded;
    }

	/**
	 * False until setAdLoaded is called.
	 */
	private boolean isAdLoaded;

	@Override
	public boolean equals(Object o) {
		// If the argument's id is null, the posts are equal only when this id is null too and both
		// are the same object; otherwise the ids are compared with Long.equals.
		if (o == null || !(o instanceof uz.muloqot.daryo.model.Post)) return false;
		uz.muloqot.daryo.model.Post p = (uz.muloqot.daryo.model.Post)o;
		if (p.getId() == null) {
			return getId() == null ? super.equals(o) : false;
		} else {
			return p.getId().equals(getId());
		}
	}

	public Boolean isPromo() {
		// True only when promoted is Boolean.TRUE; null and false both give false.
		return !(promoted == null || !promoted);
	}

	public boolean isLatin() {
        return isLatin;
    }

    public void setIsLatin(boolean isLatin) {
        this.isLatin = isLatin;
    }

    @Deprecated
    public String toJson() {
        return Json.toJson(this);
    }

	public boolean isTypeRate() {
		return isTypeRate;
	}

	public void setIsTypeRate(boolean isTypeRate) {
		this.isTypeRate = isTypeRate;
	}

	public boolean isPage() {
		return isPage;
	}

	public void setIsPage(boolean isPage) {
		this.isPage = isPage;
	}

	public void setCategoriesToken(String categoriesToken) {
		this.categoriesToken = categoriesToken;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public String getTypePost () {
        // Reading the type sets isPhoto when it is "photo" and never clears it, so a post once
        // read as a photo stays one even if its type later changes.
        if(type != null && type.equals("photo") || type == "photo") {
            setIsPhoto(true);
        }
        return type;
    }

    public boolean isTypeStory() {
        return isTypeStory;
    }

    public void setTypeStory(boolean value) {
        isTypeStory = value;
    }

    public boolean isTypeInterview() {
        return isTypeInterview;
    }

    public void setTypeInterview(boolean value) {
        isTypeInterview = value;
    }

    public boolean getTypeNoImage() {
        return isTypeNoImage;
    }

    public void setTypeNoImage(boolean value) {
        isTypeNoImage = value;
    }

    public Map<String, Long> getLinks() {
        return links;
    }

    /**
     * Parses one post with Json's settings; null for empty text.
     */
    public static Post fromJson(String json) {
        return (Post) Json.getFromJson(json, Post.class);
    }
}
