/*
 * Shows the archives dialog prefilled from UserInfoManager. On OK it saves the edited gender,
 * height and weight through UserInfoManager.saveProfile, then sends the local PEDOMETER_DATA_SET
 * broadcast. The stored age is passed through unchanged, and the steps target is set to the
 * default on every save. The dialog's state lives only in the views that the OK listener captures.
 */
package me.garsavio.Assistant.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.base.GarsavioApp.GarsavioIntent;

/**
 * The user's archives: the body figures the step pages compute with. openArchives lets the user
 * fill in gender, height and weight; saving them tells the pages through the local
 * PEDOMETER_DATA_SET broadcast.
 */
public class ArchivesManager {

    /**
     * Created on the first getInstance call and returned by every later one; the class keeps no
     * other state.
     */
    private static ArchivesManager instance;

    public static ArchivesManager getInstance() {
        if (instance == null) {
            instance = new ArchivesManager();
        }
        return instance;
    }

    /**
     * @param position the page that asked
     */
    public void openArchives(final Activity activity, OtherConsts.LoginPosition position) {
        // Inflated with no parent because the dialog's setView attaches it. The three fields are
        // final so the OK listener can still read them when it runs.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_archives, null);
        final RadioGroup gender = (RadioGroup) view.findViewById(R.id.archives_rg_gender);
        final EditText height = (EditText) view.findViewById(R.id.archives_et_height);
        final EditText weight = (EditText) view.findViewById(R.id.archives_et_weight);
        // Any stored gender other than GENDER_FEMALE preselects male.
        gender.check(UserInfoManager.getGender() == UserInfoManager.GENDER_FEMALE
                ? R.id.archives_rb_female : R.id.archives_rb_male);
        height.setText(String.valueOf(UserInfoManager.getHeight()));
        weight.setText(String.valueOf(UserInfoManager.getWeight()));
        // Cancel has no listener, so it only closes the dialog and nothing is saved.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.archives_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Figures left empty are 0, which saveProfile replaces by the defaults.
                        UserInfoManager.saveProfile(gender.getCheckedRadioButtonId() == R.id.archives_rb_female
                                        ? UserInfoManager.GENDER_FEMALE : UserInfoManager.GENDER_MALE,
                                UserInfoManager.getAge(), (float) number(weight), (int) number(height),
                                UserInfoManager.DEFAULT_STEPS_TARGET);
                        // Sent after saveProfile so that receivers of the broadcast read the new
                        // figures.
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent(GarsavioIntent.pedometerDataSet));
                    }
                })
                .show();
    }

    /**
     * Returns the field's text as a number, or 0 when it does not parse: empty text or "abc" give
     * 0, and "172.5" gives 172.5, which the caller's int cast turns into a height of 172.
     */
    private static double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
