/*
 * Builds a plain alert with the new-record message and one OK button.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.Pedometer.R;

/**
 * Tells the user today beat the best day so far.
 */
public class PedometerNewRecordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null button listener still closes the dialog, since AlertDialog buttons dismiss it on
        // click.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.new_record_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
