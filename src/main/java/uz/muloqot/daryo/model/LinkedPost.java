package uz.muloqot.daryo.model;

/**
 * A post named by another one (its related links) or by a push message. The id is null when the
 * link leads outside the site. The later screens list related links as posts, so it is one.
 */
public class LinkedPost extends Post {

    public String getLink() {
        return getShareLink();
    }
}
