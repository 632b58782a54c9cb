/*
 * Robolectric tests of BaseManager's response handling, driven through NewsManager calls. A good
 * reply is parsed and delivered on the main thread. An empty or unparsable body fails with a fixed
 * message, as does a result that is not a success, and a network failure arrives as an IOException
 * on the main thread. callback() clears result and returns a LoaderCallback that stores the data
 * or exception and the delivering thread, and await() polls until result is set. Each request
 * therefore needs a fresh callback() so that await() does not return an earlier answer.
 */
package uz.muloqot.daryo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.server.NewsServer;

/**
 * BaseManager's rules for a response, through NewsManager's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseManagerTest {

    private NewsManager manager;
    /**
     * Either the delivered data or the exception from the latest request; null while it is
     * pending.
     */
    private Object result;
    /**
     * The thread that ran the callback, compared with the main looper's thread.
     */
    private Thread deliveredOn;

    @Before
    public void setUp() {
        NewsServer.ensureStarted();
        manager = new NewsManager(Robolectric.buildActivity(Activity.class).setup().get(), true);
    }

    @Test
    public void goodAnswerIsParsedAndDeliveredOnTheUiThread() {
        manager.loadMenu(callback());

        assertEquals("O'zbekiston", ((MenuResult) await()).getCategories().get(0).getTitle());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }

    @Test
    public void emptyOrUnparsableBodyFailsWithItsMessage() throws IOException {
        // Bodies that the news data can't give, from a server of this test's own.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path /empty gets no body, since length -1 tells HttpServer there is none. Any
            // other path gets a JSON fragment cut off after its opening bracket, which cannot be
            // parsed.
            byte[] body = exchange.getRequestURI().getPath().equals("/empty") ? new byte[0]
                    : "{\"posts\": [".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Each request takes a new callback(), which clears result before the request is made.
            manager.getStupidVersionOfStories(7, null, base + "/empty", callback());
            assertEquals("Server empty result", ((Exception) await()).getMessage());

            manager.getStupidVersionOfStories(7, null, base + "/bad", callback());
            assertEquals("Server result parse error", ((Exception) await()).getMessage());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void resultOtherThanSuccessIsAnError() {
        // Unregistering a token the server never saw gives a reply that is not a success.
        manager.unregFromPush("never-registered", callback());

        assertEquals("Result error", ((Exception) await()).getMessage());
    }

    @Test
    public void networkErrorIsPassedOnOnTheUiThread() throws Exception {
        // With the server stopped, the connection fails.
        NewsServer.ensureStarted().stop();
        manager.loadMenu(callback());

        assertTrue(await() instanceof IOException);
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }

    private LoaderCallback callback() {
        // Cleared here so that await() waits for the answer to the request this callback is passed
        // to.
        result = null;
        return new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                deliveredOn = Thread.currentThread();
                result = data;
            }

            @Override
            public void onError(Exception ex) {
                deliveredOn = Thread.currentThread();
                result = ex;
            }
        };
    }

    private Object await() {
        TestSupport.until(() -> result != null);
        return result;
    }
}
