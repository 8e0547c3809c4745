/*
 * Setters keep the title, message, labels and listener in plain fields, and onCreateDialog reads
 * them when the alert is built, so they only take effect if called before the dialog is created.
 */
package me.garsavio.GarsavioDoctor.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert with a title, a message and up to three buttons. The click listener gets the index of
 * the button in setButtons order (0 for the first), not the AlertDialog button constant.
 */
public class AlertDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;
    /**
     * Starts empty so that, with no setButtons call, the loop runs zero times and the alert has no
     * buttons.
     */
    private String[] mButtons = new String[0];
    private DialogInterface.OnClickListener mListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setButtons(String... buttons) {
        mButtons = buttons;
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage);
        // Labels past the third are dropped; for example, four labels give positive, negative and
        // neutral buttons, and the fourth is ignored.
        for (int i = 0; i < mButtons.length && i < 3; i++) {
            // A final copy lets each anonymous listener report its own position instead of the
            // changing loop variable.
            final int index = i;
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener set, a tap still reaches the button but nothing is
                    // reported.
                    if (mListener != null) {
                        mListener.onClick(dialog, index);
                    }
                }
            };
            if (i == 0) {
                builder.setPositiveButton(mButtons[i], click);
            } else if (i == 1) {
                builder.setNegativeButton(mButtons[i], click);
            } else {
                builder.setNeutralButton(mButtons[i], click);
            }
        }
        return builder.create();
    }
}
