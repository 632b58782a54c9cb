/*
 * Lets the user send a news report made of a name, an email, text about the event and an optional
 * image. An image arrives either in the "DATA" extra or through onImageReady(), and setImage()
 * shows a thumbnail and records the path. The send menu item calls sendReport(), which requires
 * text or an image, may shrink the image into a temp file, and passes everything to the news
 * manager. The isSending flag blocks repeat sends until a request fails, while a successful send
 * closes the screen. Network failures go to processError(), which shows a no-connection dialog and
 * sets the offline flag.
 */
package uz.muloqot.daryo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartavan.util.BitmapUtils;
import com.gartavan.util.Validator;

import java.io.File;
import java.io.IOException;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.exception.JsonResultException;
import uz.muloqot.daryo.dialog.NoConnectionDialog;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.C;

public class ReporterActivity extends BaseActivity {

    /**
     * Path of the attached image; null when none is attached or the last decode failed.
     */
    private String imagePath;
    private ImageView image;
    /**
     * True after a new image is set, until sendReport() has made a resized copy.
     */
    private boolean resizeRequired = false;
    /**
     * Set when a request starts and cleared only in onError, so after a successful send no second
     * request can start.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporter_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = (ImageView) findViewById(R.id.image);
        imagePath =  getIntent().getStringExtra("DATA");
        if (imagePath != null) {
            setImage(imagePath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The send action always shows in the action bar, and its id C.MENU_SEND is matched in
        // onOptionsItemSelected.
        menu.add( 0, C.MENU_SEND, 1, R.string.send).setIcon(R.drawable.ic_action_social_send_now).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case C.MENU_SEND:
                sendReport();
                break;
        }
        // Every item, send included, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onImageReady(String filePath) {
        setImage(filePath);
    }

    /**
     * Decodes the thumbnail at the width of the image view and at the height given by a dimension
     * resource. The width is raised to at least 100 px, since the view may report 0 before layout.
     * If decoding fails, the path is dropped so the report is sent without an image and the hint
     * stays visible.
     */
    private void setImage(String imagePath) {
        this.imagePath = imagePath;
        int reqHeight = getResources().getDimensionPixelSize(R.dimen.report_image_thumb_max_height);
        int reqWidth = image.getWidth();
        if (reqWidth < 100) reqWidth = 100;
        Bitmap bitmap = BitmapUtils.decode(imagePath, reqWidth, reqHeight);
        if (bitmap != null) {
            showAttachment();
            image.setImageBitmap(bitmap);
            resizeRequired = true;
        } else {
            this.imagePath = null;
        }
    }

    /**
     * At least the event text or an image is required; the name and email may be empty. The image
     * file is sent as it is unless a resize is pending and a temp path exists. In that case
     * BitmapUtils.resizeIfRequired is called with 1000 by 1000 and the temp file, and the temp
     * copy is sent when that call reports true. If the original or the copy is missing, the report
     * goes out with no file.
     */
    public void sendReport() {
        if (isSending) return; //to prevent multiple clicks
        String name = getViewText(R.id.name);
        String email = getViewText(R.id.email);
        String aboutEvent = getViewText(R.id.aboutEvent);
        if (!Validator.isNotEmpty(aboutEvent) && imagePath == null) {
            Toast.makeText(this, getLocaleString(R.string.populate_fiesds), Toast.LENGTH_LONG).show();
        } else {
            File file = null;
            if (imagePath != null) {
                file = new File(imagePath);
                if (file.exists()) {
                    String tmp = getTempFilePath();
                    if (resizeRequired && tmp != null) {
                        if (BitmapUtils.resizeIfRequired(imagePath, tmp, 1000, 1000)) {
                            file = new File(tmp); /* new file */
                            resizeRequired = false;
                            if(!file.exists()) {
                                file = null;
                            }
                        }
                    }
                } else {
                    file = null;
                }
            }
            // Set before the request starts, so taps while it runs return at the first line.
            isSending = true;
            showProgress();
            getNewsManager().report(name, email, aboutEvent, file, new LoaderCallback() {
                @Override
                public void onComplete(Object result) {
                    hideProgress();
                    Toast.makeText(ReporterActivity.this, getLocaleString(R.string.report_send_success), Toast.LENGTH_LONG).show();
                    finish();
                    setOffline(false);
                }
                @Override
                public void onError(Exception error) {
                    hideProgress();
                    isSending = false;
                    // A JsonResultException is reported as a send failure. Any other error shows
                    // the offline message if the screen is already offline, and otherwise goes to
                    // processError().
                    if (error instanceof JsonResultException) {
                        Toast.makeText(ReporterActivity.this, getLocaleString(R.string.report_send_error), Toast.LENGTH_LONG).show();
                    } else {
                        if (isOffline()) {
                            Toast.makeText(ReporterActivity.this, getLocaleString(R.string.report_in_offline_mode), Toast.LENGTH_LONG).show();
                        } else {
                            processError(error); //General network error
                        }
                    }
                }
            });
        }
    }

    /**
     * Always names the same file, temp.jpg in the app's external pictures directory, so each
     * resize overwrites the last one; returns null if building the path throws.
     */
    private String getTempFilePath() {
        String filePath = null;
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            File file = new File(dir, "temp" + ".jpg");
            filePath = file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private void setText(int viewId, String text) {
        ((TextView)findViewById(viewId)).setText(text);
    }

    private String getViewText(int viewId) {
        EditText editText = (EditText) findViewById(viewId);
        return editText.getText().toString();
    }

    private void showAttachment() {
        findViewById(R.id.reportHint).setVisibility(View.GONE);
        findViewById(R.id.imageContainer).setVisibility(View.VISIBLE);
    }

    @Override
    protected void processError(Exception e) {
        // Only IOExceptions while the activity is active are handled; other errors are ignored
        // here. A dialog appears only on the change from online to offline and only when none with
        // that tag is already added, so repeated failures do not stack dialogs.
        if (isActive() && (e instanceof IOException)) {
            if (!isOffline()) { //if not in offline mode then show dialog only once
                Fragment dialog = getSupportFragmentManager().findFragmentByTag("NO_CONNECTION_DIALOG");
                if ((dialog == null) || !dialog.isAdded()) {
                    new NoConnectionDialog().show(getSupportFragmentManager(), "NO_CONNECTION_DIALOG", getLocaleString(R.string.no_internet_connection));
                }
            }
            setOffline(true);
        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.mobile_reporter;
    }

    @Override
    protected void initLocaleData() {
        super.initLocaleData();
        // In Latin mode the hints are left as they are; otherwise they are replaced with the
        // localized strings.
        if (!isLatin()) {
            ((EditText) findViewById(R.id.name)).setHint(getLocaleString(R.string.your_name));
            ((EditText) findViewById(R.id.email)).setHint(getLocaleString(R.string.your_email));
            ((EditText) findViewById(R.id.aboutEvent)).setHint(getLocaleString(R.string.about_event));
        }
    }

    @Override
    protected int[][] getLocaleDataTargets() {
        // Only the report hint view is localized through this table.
        return new int[][] {
                { R.id.reportHint, R.string.reporter_hint }
        };
    }
}
