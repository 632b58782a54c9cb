/*
 * Checks how `CachedPosts.merge` combines a stored cache with incoming data. Incoming posts
 * replace stored ones with the same id, the union is sorted newest first and cut to the cache
 * size, incoming pages replace stored ones, and the menu is taken from the incoming data. Undated
 * posts are placed after all dated ones.
 */
package uz.muloqot.daryo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import uz.muloqot.daryo.model.Post;

public class CachedPostsTest {

    @Test
    public void mergeKeepsIncomingItemsNewestFirstWithinTheCacheSize() {
        // The stored posts 1, 2 and 3 are dated days 01, 02 and 00.
        CachedPosts cache = CachedPosts.getFromJson("{\"posts\": [" + post(1, "01", "old") + ", "
                + post(2, "02", "kept") + ", " + post(3, "00", "oldest") + "],"
                + " \"pages\": [{\"id\": 501, \"html\": \"old\"}, {\"id\": 503}]}");
        StringBuilder posts = new StringBuilder(post(1, "01", "new"));
        // Together with the new copy of post 1, this adds posts 10 to 22, dated by their own id as
        // the day.
        for (int id = 10; id < 23; id++) {
            posts.append(", ").append(post(id, String.valueOf(id), "new"));
        }
        // a cache size below 15 counts as 15
        CachedPosts incoming = CachedPosts.getFromJson("{\"cache_size\": 3, \"posts\": [" + posts + "],"
                + " \"pages\": [{\"id\": 501, \"html\": \"new\"}, {\"id\": 502}], \"menu_result\": {}}");

        // The union is 16 posts: 10 to 22, then 2, 1 and 3 by date. Cutting to 15 drops post 3,
        // the oldest.
        cache.merge(incoming);

        assertEquals(15, cache.getNewsResult().getPosts().size());
        assertEquals("2026-12-22 10:00:00", cache.getNewsResult().getPosts().get(0).getDate());
        // Indices 0 to 12 hold posts 22 down to 10, so index 13 is stored post 2, whose content is
        // kept.
        assertEquals("kept", cache.getNewsResult().getPosts().get(13).getContent());
        assertEquals("new", cache.getPost(1L).getContent());
        assertEquals(null, cache.getPost(3L));
        assertEquals("new", cache.getPage(501L).getContent());
        // only incoming pages are saved now; 503 kept its lack of a save time
        assertEquals("501,502", cache.getLoadedPages());
        assertSame(incoming.getMenuResult(), cache.getMenuResult());
    }

    @Test
    public void postsWithoutADateGoLastAndLeaveTheLastPostTimeToTheDatedOnes() {
        CachedPosts cache = CachedPosts.getFromJson("{\"posts\": [" + post(1, "01", "a") + ", {\"id\": 2}]}");
        // The undated post does not count towards the last post time, which comes from dated post
        // 1.
        assertEquals("2026-12-01 10:00:00", cache.getLastPostTime());

        cache.merge(CachedPosts.getFromJson("{\"posts\": [{\"id\": 3}, " + post(4, "02", "b") + "]}"));

        List<Long> ids = new ArrayList<>();
        for (Post post : cache.getNewsResult().getPosts()) {
            ids.add(post.getId());
        }
        // Dated posts come first, newest first (4 then 1), followed by undated ones, with the
        // incoming 3 before the stored 2.
        assertEquals(Arrays.asList(4L, 1L, 3L, 2L), ids);
    }

    /**
     * The day is placed as given, so callers pass two digits to keep the date strings sorting
     * correctly.
     */
    private static String post(long id, String day, String html) {
        return "{\"id\": " + id + ", \"date\": \"2026-12-" + day + " 10:00:00\", \"html\": \"" + html + "\"}";
    }
}
