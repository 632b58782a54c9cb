/*
 * Shows the language dialog over the settings screen twice and expects only one fragment. It
 * checks that the dialog can't be cancelled and lists three rows, of which only the first two can
 * be picked. Tapping a row must close the dialog and remove its tagged fragment.
 */
package uz.muloqot.daryo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uz.muloqot.daryo.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectDialogTest {

    @Test
    public void showsOnceCannotBeCancelledAndATapDismissesIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        LanguageSelectDialog dialog = new LanguageSelectDialog();
        dialog.show(fm);
        // Idling the main looper commits the pending show transaction, so the second show already
        // sees the first dialog added.
        shadowOf(Looper.getMainLooper()).idle();
        new LanguageSelectDialog().show(fm);
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment means the second show, with a fresh dialog, added nothing.
        assertEquals(1, fm.getFragments().size());

        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertTrue(alert.isShowing());
        assertFalse(dialog.isCancelable());
        ListView list = alert.getListView();
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        assertTrue(rows.isEnabled(0) && rows.isEnabled(1));
        assertFalse(rows.isEnabled(2));

        // performItemClick takes the row view, its position and its id; position 1 is one of the
        // enabled rows.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertNull(fm.findFragmentByTag("LANGUAGE_SELECT_DIALOG"));
    }
}
