/*
 * Builds an alert with one OK button whose text comes from the fragment arguments, so the message
 * survives the fragment being recreated. Callers use the three-argument show, which stores the
 * message before showing.
 */
package uz.muloqot.daryo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user that there is no connection, with the message its caller gives.
 */
public class NoConnectionDialog extends DialogFragment {

    private static final String MESSAGE = "MESSAGE";

    public void show(FragmentManager manager, String tag, String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        setArguments(args);
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, as when shown through the inherited two-argument show, the alert has
        // no message text.
        String message = getArguments() != null ? getArguments().getString(MESSAGE) : null;
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
