/*
 * Builds an alert with the medal's MIDDLE-level image as icon and its name in the message.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.medal.MedalUtil;

/**
 * Shows the medal just won, named by argument "medal_name" (one of MedalUtil.MEDAL_NAMES).
 */
public class GainMedalDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments bundle must be set before the dialog is shown; the same name picks the
        // image and fills the message.
        String name = getArguments().getString("medal_name");
        return new AlertDialog.Builder(getActivity())
                .setIcon(MedalUtil.getMedalImageRes(name, MedalUtil.MedalLevel.MIDDLE))
                .setMessage(getString(R.string.gain_medal_message, name))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
