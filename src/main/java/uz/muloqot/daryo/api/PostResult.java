/*
 * Reply of the /post/ call: the post plus its content as a separate string.
 */
package uz.muloqot.daryo.api;

import uz.muloqot.daryo.model.Post;

public class PostResult extends BaseResult {

    private Post post;

    private String content;

    public Post getPost() {
        return post;
    }

    public String getContent() {
        return content;
    }

}
