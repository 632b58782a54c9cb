/*
 * An alert telling the user the app is offline, with its title and message taken from the host
 * BaseActivity's getLocaleString, plus a show(FragmentManager) that skips showing when a fragment
 * tagged OFFLINE_DIALOG is already added.
 */
package uz.muloqot.daryo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.BaseActivity;

public class OfflineDialog extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(((BaseActivity) getActivity()).getLocaleString(R.string.alert_title));
		builder.setMessage(((BaseActivity) getActivity()).getLocaleString(R.string.offline_popup_message));
		// The null listener makes OK only dismiss the dialog.
		builder.setPositiveButton("OK", null);

		return builder.create();
	}

	public void show(FragmentManager fm) {
		String tag = "OFFLINE_DIALOG";
		Fragment f = fm.findFragmentByTag(tag);
		if (f == null || !f.isAdded()) {
			show(fm, tag);
		}
	}
}
