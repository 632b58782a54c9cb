/*
 * Holds a cached snapshot of news: a menu, a list of posts, a list of pages and a target cache
 * size, read from JSON by getFromJson. It can be queried by id, by category or for the newest post
 * date. merge folds a freshly fetched CachedPosts into this one. Incoming posts win over stored
 * ones with the same id, the union is sorted newest first and cut to the incoming cache size,
 * pages are combined the same way with incoming ones stamped by setSaveTime, and the menu is
 * replaced. The lookups accept a null posts or pages list and then return null, an empty list or
 * false.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uz.muloqot.daryo.model.Post;

public class CachedPosts extends Json {

    @Expose
    private MenuResult menuResult;
    @Expose
    private List<Post> posts;
    @Expose
    private List<Page> pages;
    /**
     * Read from cache_size; merge uses the incoming object's value, raised to at least 15, as the
     * number of posts to keep.
     */
    @SerializedName("cache_size")
    @Expose
    private int cacheSize;

    public MenuResult getMenuResult() {
        return menuResult;
    }

    public void setMenuResult(MenuResult menuResult) {
        this.menuResult = menuResult;
    }

    public NewsResult getNewsResult() {
        // Wraps the current posts list in a new NewsResult on every call.
        return new NewsResult(posts);
    }

    /**
     * Linear scan comparing ids with Long.equals, so a null postId never matches; the first
     * matching post is returned.
     */
    public Post getPost(Long postId) {
        if (posts != null) {
            for (Post post : posts) {
                if (post != null && post.getId() != null && post.getId().equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    public Page getPage(Long pageId) {
        if (pages != null) {
            for (Page page : pages) {
                if (page != null && page.getId() != null && page.getId().equals(pageId)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Keeps posts whose hasCategory accepts the id, in list order; the result is a new list, empty
     * when none match.
     */
    public List<Post> getCategoryPosts(Long categoryId) {
        List<Post> tmpPosts = new ArrayList<>();
        if (posts != null) {
            for (Post post : posts) {
                if (post.hasCategory(categoryId)) {
                    tmpPosts.add(post);
                }
            }
        }
        return tmpPosts;
    }

    /**
     * Dates are compared as strings, so the largest is the latest only when all dates share one
     * sortable format. Posts without a date are passed over. Returns null when posts is null or
     * empty.
     */
    public String getLastPostTime() {
        String lastPostTime = null;
        if (posts != null) {
            for (Post post : posts) {
                if (lastPostTime == null) {
                    lastPostTime = post.getDate();
                } else if (post.getDate() != null && lastPostTime.compareTo(post.getDate()) < 0) {
                    lastPostTime = post.getDate();
                }
            }
        }
        return lastPostTime;
    }

    public boolean hasPost(Post otherPost) {
        // Relies on Post.equals, the same match changePostContent uses.
        return posts != null && posts.contains(otherPost);
    }

    /**
     * Joins ids of non-null, unexpired pages with commas and no spaces: for pages 5, 7 (expired)
     * and 9 the result is "5,9". An empty string means none qualified; null means there is no page
     * list.
     */
    public String getLoadedPages() {
        String ids = null;
        if (pages != null) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean noSeparatorNeeded = true;
            for (int i = 0; i < pages.size(); i++) {
                Page page = pages.get(i);
                if (page != null && !page.isExpired()) {
                    if (noSeparatorNeeded) {
                        noSeparatorNeeded = false;
                    } else {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(page.getId());
                }
            }
            ids = stringBuilder.toString();
        }
        return ids;
    }

    public static CachedPosts getFromJson(String json) {
        return (CachedPosts) getFromJson(json, CachedPosts.class);
    }

    /**
     * Only the first post equal to newPost has its content replaced, in place; true reports that a
     * match was found.
     */
    public boolean changePostContent(Post newPost) {
        if (newPost != null && posts != null) {
            for (Post post : posts) {
                if (newPost.equals(post)) {
                    post.setContent(newPost.getContent());
                    return true;
                }
            }
        }
        return false;
    }

    public void merge(CachedPosts otherCachedPosts) {
        // ids records every id already taken, so the first occurrence of an id wins; incoming
        // posts are added before stored ones and so replace them.
        List<Long> ids = new ArrayList<>();
        List<Post> tmpPost = new ArrayList<>();

        List<Post> otherPosts = otherCachedPosts.posts;
        if (otherPosts != null) {
            for (Post post : otherPosts) {
                if (!ids.contains(post.getId())) {
                    tmpPost.add(post);
                    ids.add(post.getId());
                }
            }
        }
        if (posts != null) {
            for (Post post : posts) {
                if (!ids.contains(post.getId())) {
                    tmpPost.add(post);
                    ids.add(post.getId());
                }
            }
        }

        // newest posts first
        Collections.sort(tmpPost, new Comparator<Post>() {
            @Override
            public int compare(Post lhs, Post rhs) {
                // Null posts compare as equal; posts without a date go after dated ones.
                if (lhs == null || rhs == null) {
                    return 0;
                }
                if (lhs.getDate() == null || rhs.getDate() == null) {
                    return Boolean.compare(lhs.getDate() == null, rhs.getDate() == null);
                }
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        // The floor is written back into otherCachedPosts, so a size of 0 becomes 15; with 40
        // merged posts and size 15, the 15 newest are kept.
        if (otherCachedPosts.cacheSize < 15) {
            otherCachedPosts.cacheSize = 15;
        }
        // subList returns a view backed by the sorted list rather than a copy.
        tmpPost = tmpPost.subList(0, Math.min(otherCachedPosts.cacheSize, tmpPost.size()));

        posts = tmpPost;

        List<Page> tmpPages = new ArrayList<>();
        List<Page> otherPages = otherCachedPosts.pages;
        if (otherPages != null) {
            for (Page page : otherPages) {
                if (!ids.contains(page.getId())) {
                    // Only pages taken from the incoming object get a new save time; stored pages
                    // kept below retain theirs.
                    page.setSaveTime();
                    tmpPages.add(page);
                    ids.add(page.getId());
                }
            }
        }
        if (pages != null) {
            for (Page page : pages) {
                if (!ids.contains(page.getId())) {
                    tmpPages.add(page);
                    ids.add(page.getId());
                }
            }
        }

        pages = tmpPages;
        // The incoming menu replaces the stored one even when it is null.
        menuResult = otherCachedPosts.menuResult;
    }
}
