package me.garsavio.Pedometer.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.Pedometer.R;

/**
 * Tells the user the check-in counted: arguments "days" (days in a row) and "coin" (coins won).
 */
public class RegisterDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.register_message, args.getInt("days"), args.getInt("coin")))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
