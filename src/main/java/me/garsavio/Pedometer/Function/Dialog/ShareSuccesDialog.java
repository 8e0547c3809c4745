/*
 * Builds a plain alert with the share-success message and an OK button that only closes it.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.Pedometer.R;

/**
 * Tells the user a share went through.
 */
public class ShareSuccesDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.share_success_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
