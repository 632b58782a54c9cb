/*
 * A dialog fragment that shows the languages from LanguageSelectAdapter as a single-choice list
 * and closes when an item is tapped. Its Settings field is injected when the fragment attaches.
 * show(FragmentManager) adds the dialog under a fixed tag only when no added fragment with that
 * tag exists.
 */
package uz.muloqot.daryo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import javax.inject.Inject;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.BaseActivity;
import uz.muloqot.daryo.adapter.LanguageSelectAdapter;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.util.Settings;

public class LanguageSelectDialog extends DialogFragment {

	@Inject
	Settings settings;

	/**
	 * Injection happens here because getActivity() is set by this point; the host's application
	 * must be a DaryoApplication.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DaryoApplication) getActivity().getApplication()).inject(this);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back presses and outside taps do not close it, so tapping an item is the only way out.
		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.language_select_title);
		// The -1 leaves no item checked at first; the host activity must be a BaseActivity.
		builder.setSingleChoiceItems(new LanguageSelectAdapter((BaseActivity) getActivity()), -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}

				});
		return builder.create();
	}

	public void show(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("LANGUAGE_SELECT_DIALOG");
		if (f == null || !f.isAdded()) {
			this.show(fm, "LANGUAGE_SELECT_DIALOG");
		}
	}

}
