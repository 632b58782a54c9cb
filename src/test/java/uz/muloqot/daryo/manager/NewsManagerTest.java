/*
 * Robolectric tests of the requests NewsManager builds. An anonymous subclass overrides load() to
 * record each URL and Params before passing the call on, so a test can check both what was sent
 * and what came back. callback() adds every result or exception to results, which tests poll with
 * TestSupport.until.
 */
package uz.muloqot.daryo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gartavan.net.Params;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.api.JsonResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.api.PostResult;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.server.NewsServer;

/**
 * The requests that NewsManager builds, answered by the news server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {

    /**
     * Prefix of the URLs that load() receives from this manager.
     */
    private static final String API = "https://newsline.example/api/1.1.9";

    private final List<String> urls = new ArrayList<>();
    private final List<Params> sent = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private NewsManager manager;

    @Before
    public void setUp() {
        NewsServer.ensureStarted();
        manager = new NewsManager(Robolectric.buildActivity(Activity.class).setup().get(), true) {
            @Override
            protected void load(String url, Params p, Class type, LoaderCallback callback) {
                urls.add(url);
                sent.add(p);
                super.load(url, p, type, callback);
            }
        };
    }

    @Test
    public void loadNewsJoinsKeysWithAndWithoutSlash() {
        // "/news/" is kept as given, and "main-posts" gets one slash before it, so both join to
        // API followed by a single slash. Both answers carry posts.
        manager.loadNews(null, "", "/news/", null, callback());
        manager.loadNews(1, "1,2", "main-posts", null, callback());

        TestSupport.until(() -> results.size() == 2);
        assertEquals(Arrays.asList(API + "/news/", API + "/main-posts"), urls);
        for (Object result : results) {
            assertFalse(((NewsResult) result).getPosts().isEmpty());
        }
    }

    @Test
    public void noRequestWithoutCategoriesOrSearchText() {
        // Null categories and empty search text make no call to load() at all. Because nothing is
        // asynchronous, the check can follow at once.
        manager.loadNews(null, null, "news", null, callback());
        manager.getSearchResult("", 1, "date", callback());

        assertTrue(urls.isEmpty());
    }

    @Test
    public void getPostByUrlAddsTheTrailingSlash() {
        // The URL goes out as the "url" parameter with a trailing slash added, and the answer is
        // post 1.
        manager.getPostByUrl(callback(), "https://newsportal.example/2026/12/10/post-1");

        TestSupport.until(() -> !results.isEmpty());
        assertEquals("https://newsportal.example/2026/12/10/post-1/", value(sent.get(0), "url"));
        assertEquals(Long.valueOf(1), ((PostResult) results.get(0)).getPost().getId());
    }

    @Test
    public void reportUploadsTheAttachmentAsAFilePart() throws IOException {
        // A five-byte temporary file. The server's recorded report gives back its name and size,
        // along with the event text.
        File file = File.createTempFile("fire", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        manager.report("Ali", "ali@example.uz", "Чилонзорда ёнғин", file, callback());

        TestSupport.until(() -> !results.isEmpty());
        assertTrue(((JsonResult) results.get(0)).isSuccess());
        List<NewsServer.Report> reports = NewsServer.ensureStarted().getReports();
        NewsServer.Report report = reports.get(reports.size() - 1);
        assertEquals("Чилонзорда ёнғин", report.aboutEvent);
        assertEquals(file.getName(), report.fileName);
        assertEquals(5, report.fileSize);
    }

    @Test
    public void htmlIsHandedOverAlsoWithoutAnActivity() {
        // Built from the Application instead of an Activity, and loadHtml still delivers the page
        // as a String.
        new NewsManager(RuntimeEnvironment.getApplication(), true).loadHtml("http://news.example/api/1.1.9/post/view/501", callback());

        TestSupport.until(() -> !results.isEmpty());
        assertTrue(((String) results.get(0)).contains("Sayt yangiliklarni"));
    }

    private LoaderCallback callback() {
        return new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                results.add(data);
            }

            @Override
            public void onError(Exception ex) {
                results.add(ex);
            }
        };
    }

    /**
     * Returns the value of the first pair with that name, or null when no pair has it.
     */
    private static String value(Params params, String name) {
        for (NameValuePair pair : params.getNameValuePairs()) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
