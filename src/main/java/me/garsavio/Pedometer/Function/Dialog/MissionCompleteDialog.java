package me.garsavio.Pedometer.Function.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.Pedometer.R;

/**
 * Tells the user the day's goal is reached, with the steps in argument "steps".
 */
public class MissionCompleteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.mission_complete_message, getArguments().getInt("steps")))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
