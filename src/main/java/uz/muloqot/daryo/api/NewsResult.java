/*
 * Feed reply: a list of posts, two ad strings under hyphenated JSON keys, and an optional featured
 * post.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import uz.muloqot.daryo.model.Post;

public class NewsResult extends BaseResult {

    @Expose
    private List<Post> posts;

    @SerializedName("ads-1")
    @Expose
    private String ads1;

    @SerializedName("ads-2")
    @Expose
    private String ads2;

    @SerializedName("featured_post")
    @Expose
    private Post featuredPost;

    /**
     * Builds a result from a ready list; the ads and featured post stay null.
     */
    public NewsResult(List<Post> posts) {
        this.posts = posts;
    }

    public List<Post> getPosts() {
        return posts;
    }

    /**
     * Sets the featured flag on every read, so callers always get it marked; returns null when the
     * reply has no featured post.
     */
    public Post getFeaturedPost() {
        if (featuredPost != null) featuredPost.setFeatured(true);
        return featuredPost;
    }

    public String getAds1() {
        return ads1;
    }

    public String getAds2() {
        return ads2;
    }
}
