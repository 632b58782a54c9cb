/*
 * Reply of the /cache/ call: new posts and static pages, both as Post lists, next to the inherited
 * success flag.
 */
package uz.muloqot.daryo.api;

import java.util.List;

import uz.muloqot.daryo.model.Post;

public class CachePostsResult extends BaseResult {

    private List<Post> posts;

    private List<Post> pages;

    public List<Post> getPosts() {
        return posts;
    }

    public List<Post> getPages() {
        return pages;
    }
}
