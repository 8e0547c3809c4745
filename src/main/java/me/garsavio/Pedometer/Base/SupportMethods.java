package me.garsavio.Pedometer.Base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows and dismisses dialogs by tag on an activity, for code that is not an activity itself.
 */
public class SupportMethods {

    private final AppCompatActivity mActivity;

    public SupportMethods(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void showDialog(DialogFragment dialog, String tag) {
        dialog.show(mActivity.getSupportFragmentManager(), tag);
    }

    /**
     * Does nothing when no dialog is shown under tag.
     */
    public void dismissDialog(String tag) {
        Fragment shown = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }
}
