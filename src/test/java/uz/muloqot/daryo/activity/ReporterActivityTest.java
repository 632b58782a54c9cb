/*
 * Drives the report screen against the shared local news server, checking what reaches the server
 * and what the user sees. `start` opens the activity with an optional image path in the "DATA"
 * extra, and `type` fills its fields. Menu item 105 is tapped to send, and `TestSupport.until`
 * waits for the asynchronous upload before the test reads the server's reports and the latest
 * toast. Because `NewsServer.ensureStarted` may return a server that already holds reports from
 * other tests, checks use the last report or a count taken beforehand rather than absolute
 * positions.
 */
package uz.muloqot.daryo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import retrofit.mime.TypedFile;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.TestSupport;
import uz.muloqot.daryo.api.ReportResult;
import uz.muloqot.daryo.api.callback.ReportCallback;
import uz.muloqot.daryo.server.NewsServer;
import uz.muloqot.daryo.util.Cyrill;
import uz.muloqot.daryo.util.Latin;

/**
 * NATIVE graphics makes `Bitmap` encoding and `BitmapFactory` decoding work on real pixels, so the
 * sizes checked after shrinking are real dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReporterActivityTest {

    /**
     * Turns string resource ids into Latin-script text so toasts can be compared with what the
     * activity shows in the default script.
     */
    private final Latin latin = new Latin();

    @Test
    public void sendsTheReportWithTheImageShrunkAndFinishes() throws Exception {
        NewsServer server = NewsServer.ensureStarted();
        // A 2000 by 1500 image is large enough that the activity must shrink it before upload.
        // Both the image container and the hint visibilities depend on a path being given.
        ReporterActivity activity = start(image(2000, 1500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reportHint).getVisibility());
        type(activity, R.id.name, "Ali");
        type(activity, R.id.email, "ali@mail.example");
        type(activity, R.id.aboutEvent, "Ko'chada yong'in");

        // Menu item 105 is the send action in every test here. Sending runs in the background, so
        // the activity only finishes after the server answers.
        shadowOf(activity).clickMenuItem(105);
        TestSupport.until(activity::isFinishing);

        assertEquals(latin.getText(R.string.report_send_success), ShadowToast.getTextOfLatestToast());
        NewsServer.Report report = last(server.getReports());
        assertEquals("Ali", report.name);
        assertEquals("Ko'chada yong'in", report.aboutEvent);
        // The activity writes the shrunk copy as temp.jpg in its external pictures directory. The
        // server-side size matching this file's length shows that this copy was uploaded, not the
        // original PNG.
        File sent = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
        assertEquals(sent.length(), report.fileSize);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), bounds);
        // 2000 by 1500 becomes 1000 by 750: each side halved, so the 4:3 ratio is kept.
        assertEquals(1000, bounds.outWidth);
        assertEquals(750, bounds.outHeight);
    }

    @Test
    public void nothingToSendAsksToFillInAndASecondTapWhileSendingDoesNothing() {
        NewsServer server = NewsServer.ensureStarted();
        // The count is taken first because the shared server may already hold reports, so the
        // final check is relative.
        int before = server.getReports().size();
        ReporterActivity activity = start(null);

        // With no image and every field empty, the tap only toasts the fill-in prompt and sends
        // nothing.
        shadowOf(activity).clickMenuItem(105);
        assertEquals(latin.getText(R.string.populate_fiesds), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.aboutEvent, "Yo'lda tirbandlik");
        // Two taps in a row, yet exactly one new report is expected, so the second tap must be
        // ignored while the first send is still in flight.
        shadowOf(activity).clickMenuItem(105);
        shadowOf(activity).clickMenuItem(105);
        TestSupport.until(activity::isFinishing);
        assertEquals(before + 1, server.getReports().size());
    }

    @Test
    public void refusedReportToastsAndALostConnectionShowsTheDialogOnlyOnce() throws Exception {
        NewsServer server = NewsServer.ensureStarted();
        ReporterActivity activity = start(null);
        type(activity, R.id.aboutEvent, "Voqea");
        // The error toast and the activity staying open show that the server refuses this report,
        // while the activity keeps its input for another try.
        type(activity, R.id.email, "no-address");
        shadowOf(activity).clickMenuItem(105);
        TestSupport.until(() -> latin.getText(R.string.report_send_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // With the server stopped, the next send fails to connect. The activity then shows the
        // tagged no-connection dialog and marks itself offline.
        server.stop();
        shadowOf(activity).clickMenuItem(105);
        TestSupport.until(() -> dialog(activity) != null);
        assertTrue(activity.isOffline());
        ((android.support.v4.app.DialogFragment) dialog(activity)).dismiss();

        // Once offline, a further tap gives the offline toast instead of a second dialog.
        shadowOf(activity).clickMenuItem(105);
        TestSupport.until(() -> latin.getText(R.string.report_in_offline_mode).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog(activity));
    }

    @Test
    public void theApiReportUploadsTheFileItself() throws Exception {
        NewsServer server = NewsServer.ensureStarted();
        File file = new File(image(20, 10));
        boolean[] sent = new boolean[1];
        // Calls the API directly, without the menu or the shrinking step, so the upload must carry
        // the file's own bytes. The one-element array lets the anonymous callback report back,
        // because captured locals must be effectively final.
        start(null).daryoApi.report("Ali", "", "Voqea", new TypedFile("image/png", file), new ReportCallback() {
            @Override
            public void success(ReportResult result) {
                sent[0] = true;
            }
        });
        TestSupport.until(() -> sent[0]);
        assertEquals(file.length(), last(server.getReports()).fileSize);
    }

    @Test
    public void cyrillicScriptGivesTheHintsAndTexts() {
        // The script is switched before the activity starts so its hints and texts are set from
        // Cyrillic resources at creation.
        TestSupport.settings().setLatin(false);
        ReporterActivity activity = start(null);
        Cyrill cyrill = new Cyrill();

        assertEquals(cyrill.getText(R.string.your_name), ((EditText) activity.findViewById(R.id.name)).getHint().toString());
        assertEquals(cyrill.getText(R.string.about_event), ((EditText) activity.findViewById(R.id.aboutEvent)).getHint().toString());
        assertEquals(cyrill.getText(R.string.reporter_hint), ((TextView) activity.findViewById(R.id.reportHint)).getText().toString());
    }

    /**
     * Returns null unless the tagged fragment is still added, so a dismissed dialog counts as
     * gone.
     */
    private static Fragment dialog(ReporterActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("NO_CONNECTION_DIALOG");
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private static ReporterActivity start(String imagePath) {
        // A null `imagePath` still adds the "DATA" extra, with a null value, which these tests use
        // to mean "no image".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterActivity.class).putExtra("DATA", imagePath);
        // `setup` takes the activity through create, start and resume, so its views and options
        // menu exist before the test touches them.
        return Robolectric.buildActivity(ReporterActivity.class, intent).setup().get();
    }

    private static void type(ReporterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes a solid blue PNG at quality 100 to the same photo.png in the cache directory,
     * overwriting any earlier one, and returns its path.
     */
    private static String image(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Gives the most recent entry. An empty list throws, so it is only called after a send has
     * been seen.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
