package uz.muloqot.daryo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uz.muloqot.daryo.activity.IntroActivity;
import uz.muloqot.daryo.model.NewsCached;
import uz.muloqot.daryo.model.PostCached;
import uz.muloqot.daryo.server.NewsServer;

import uz.muloqot.daryo.util.Settings;

/**
 * Waits for the app's background work (network, database queue) while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * Counts, from now on, the Rx tasks that are scheduled and not yet done: NewsManager's requests
     * on the io scheduler and their answers on the main thread. The returned condition holds once
     * every request started since has been answered and its answer shown.
     */
    public static BooleanSupplier answersShown() {
        AtomicInteger pending = new AtomicInteger();
        RxJavaPlugins.setScheduleHandler(run -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
        return () -> pending.get() == 0;
    }

    /**
     * The program's Settings over its preferences, with the Gson settings of DaryoModule.
     */
    public static Settings settings() {
        return new Settings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create());
    }

    /**
     * The program's launch against the news server stand-in: IntroActivity runs until it starts
     * the next screen, whose intent is given.
     */
    public static Intent launch() {
        NewsServer.ensureStarted();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Empties the favourites that the later post screen keeps in Realm.
     */
    public static void clearFavourites() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(PostCached.class).findAll().deleteAllFromRealm();
        realm.where(NewsCached.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Delivers a GCM message as the device does, as a broadcast to the manifest's receivers, and
     * returns the intent that started the given service; messageType and post may be null.
     */
    public static Intent gcmMessage(String messageType, String post, Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "sender");
        if (messageType != null) {
            message.putExtra("message_type", messageType);
        }
        if (post != null) {
            message.putExtra("post", post);
        }
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }
}
