/*
 * Exercises the annotation-driven DAO layer through PostDao and the DatabaseQueue that runs it. It
 * covers the CREATE TABLE statement, a save that first inserts and then updates, and reads that
 * rebuild list and nested-object fields. It also covers criteria-based list and delete, and queued
 * calls that run off the main thread and answer on it. Each test builds its own PostDao over the
 * Robolectric application. The post helper keeps each post's category token and its categoryIds
 * list in agreement.
 */
package uz.droid.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uz.droid.orm.criteria.Criteria;
import uz.droid.orm.criteria.DBOrder;
import uz.droid.orm.criteria.Expression;
import uz.droid.orm.criteria.MatchMode;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.model.LinkedPost;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.orm.PostDao;

@RunWith(RobolectricTestRunner.class)
public class GenericDaoTest {

    private final Gson gson = new Gson();

    @Test
    public void tableComesFromTheAnnotations() {
        // Column names are the snake_case forms of the fields (isLatin becomes is_latin,
        // categoryIds becomes category_ids), with the boolean stored as INTEGER and the list as
        // TEXT.
        String sql = new PostDao(RuntimeEnvironment.getApplication(), gson).getOnCreateSQL();
        assertTrue(sql, sql.startsWith("CREATE TABLE post (id INTEGER PRIMARY KEY AUTOINCREMENT, "));
        assertTrue(sql, sql.contains("title TEXT") && sql.contains("is_latin INTEGER") && sql.contains("category_ids TEXT"));
    }

    @Test
    public void savesInsertsOrUpdatesAndReadsOtherTypesThroughTheHooks() {
        PostDao dao = new PostDao(RuntimeEnvironment.getApplication(), gson);
        Post post = post(null, "|3|17|", "2026-12-01 10:00:00", true);
        LinkedPost link = gson.fromJson("{\"id\":7,\"title\":\"Linked\"}", LinkedPost.class);
        post.relatedLinks = Collections.singletonList(link);
        dao.saveAll(Collections.singletonList(post));
        Long id = post.getId();
        post.title = "Changed";
        dao.saveAll(Collections.singletonList(post));

        assertEquals(1, dao.list(dao.createCriteria()).size());
        Post read = dao.get(id);
        assertEquals("Changed", read.getTitle());
        // The "|3|17|" token's ids come back as the list [3, 17], and the linked post comes back
        // from its stored form.
        assertEquals(Arrays.asList(3L, 17L), read.getCategoryIds());
        assertEquals("Linked", read.getRelatedLinks().get(0).getTitle());
        assertTrue(read.isLatin());
        assertNull(dao.get(id + 1));
    }

    @Test
    public void categoryTokensMatchWholeIdsAndDeleteTakesCriteria() {
        PostDao dao = new PostDao(RuntimeEnvironment.getApplication(), gson);
        // Ids 1 to 4 and dates one day apart keep the order checks exact. The tokens are chosen so
        // "|13|" does not contain "|3|" while "|31|3|" does, at its end.
        dao.saveAll(Arrays.asList(post(1L, "|3|17|", "2026-12-01 10:00:00", true),
                post(2L, "|13|", "2026-12-02 10:00:00", true), post(3L, "|31|3|", "2026-12-03 10:00:00", true),
                post(4L, "|3|", "2026-12-04 10:00:00", false)));

        // Post 4 fails the isLatin test and post 2's "|13|" lacks "|3|", leaving 1 and 3. Newest
        // date first gives [3, 1], well under the limit of 5.
        Criteria sport = dao.createCriteria().add(Expression.eq("isLatin", true))
                .add(Expression.like("categoriesToken", "|3|", MatchMode.ANYWHERE))
                .addOrder(DBOrder.desc("date")).setMaxResult(5);
        assertEquals(Arrays.asList(3L, 1L), ids(dao.list(sport)));

        // Dates compare as strings: "2026-12-03 10:00:00" is longer than "2026-12-03" with the
        // same prefix, so it is not less. Only posts 1 and 2 are deleted, and the call returns
        // that count.
        assertEquals(2, dao.delete(dao.createCriteria().add(Expression.less("date", "2026-12-03"))));
        assertEquals(Arrays.asList(3L, 4L), ids(dao.list(dao.createCriteria().addOrder(DBOrder.asc("date")))));
    }

    @Test
    public void queueRunsEachCallOnOneWorkerThreadAndAnswersOnTheMainThreadInOrder() {
        List<Thread> workers = new ArrayList<>();
        // Records the thread of every list and delete call so the test can check where the queue
        // runs them.
        PostDao dao = new PostDao(RuntimeEnvironment.getApplication(), gson) {
            @Override
            public List<Post> list(Criteria criteria) {
                workers.add(Thread.currentThread());
                return super.list(criteria);
            }

            @Override
            public int delete(Criteria criteria) {
                workers.add(Thread.currentThread());
                return super.delete(criteria);
            }
        };
        // initInstance must come before getInstance.
        DatabaseQueue.initInstance();
        DatabaseQueue queue = DatabaseQueue.getInstance();
        List<Object> results = new ArrayList<>();
        // Fails the test if any answer arrives off the main looper; results keep the order of the
        // queued calls.
        DBCallback collect = obj -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(obj);
        };
        queue.saveAll(dao, Arrays.asList(post(null, "|1|", "2026-12-01 10:00:00", true)), collect);
        queue.getAll(dao, dao.createCriteria(), collect);
        queue.get(dao, 1L, collect);
        queue.deleteAll(dao, dao.createCriteria(), collect);
        queue.getAll(dao, dao.createCriteria().add(Expression.eq("noSuchField", 1)), collect);
        // Idles the main looper repeatedly so the posted answers are delivered, for up to 15
        // seconds.
        TestSupport.until(() -> results.size() == 5);

        assertEquals(1L, (long) ((List<Post>) results.get(0)).get(0).getId());
        assertEquals(1, ((List<?>) results.get(1)).size());
        assertEquals("Post", ((Post) results.get(2)).getTitle());
        assertEquals(1, results.get(3));
        assertNull(results.get(4));
        // Three recorded calls: the two getAll calls and the deleteAll. Judging by this count,
        // saveAll and get do not pass through the overridden list or delete.
        assertEquals(3, workers.size());
        // Every call ran on one thread, and it is not the test's own.
        assertTrue(workers.get(0) != Thread.currentThread() && workers.stream().allMatch(t -> t == workers.get(0)));
    }

    /**
     * Derives categoryIds from the token: "|3|17|" splits into "", "3" and "17", and the empty
     * part is skipped, giving [3, 17].
     */
    private static Post post(Long id, String token, String date, boolean latin) {
        Post post = new Post(id, "Post", "<p>text</p>", null);
        post.date = date;
        post.setIsLatin(latin);
        post.setCategoriesToken(token);
        List<Long> ids = new ArrayList<>();
        for (String part : token.split("\\|")) {
            if (!part.isEmpty()) {
                ids.add(Long.parseLong(part));
            }
        }
        ReflectionHelpers.setField(post, "categoryIds", ids);
        return post;
    }

    private static List<Long> ids(List<Post> posts) {
        List<Long> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }
}
