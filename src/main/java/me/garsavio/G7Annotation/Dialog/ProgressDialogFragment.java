/*
 * Builds an indeterminate ProgressDialog whose message is the title given through setTitle. It
 * saves that title so a recreated fragment shows it again.
 */
package me.garsavio.G7Annotation.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog showing its title text.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String mTitle;

    /**
     * Returns this so the call can be chained before show.
     */
    public ProgressDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A title set on this instance wins; otherwise the saved one is used, since a recreated
        // fragment starts with mTitle null.
        if (savedInstanceState != null && mTitle == null) {
            mTitle = savedInstanceState.getString("title");
        }
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mTitle);
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
    }
}
