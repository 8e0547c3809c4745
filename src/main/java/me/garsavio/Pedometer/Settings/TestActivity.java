/*
 * Debug screen whose buttons each open one app dialog with fixed sample arguments through the
 * support fragment manager. The processor's listeners call these public methods by view id.
 */
package me.garsavio.Pedometer.Settings;

import android.os.Bundle;
import android.view.View;

import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.Pedometer.Function.Dialog.GainMedalDialog;
import me.garsavio.Pedometer.Function.Dialog.MissionCompleteDialog;
import me.garsavio.Pedometer.Function.Dialog.PedometerNewRecordDialog;
import me.garsavio.Pedometer.Function.Dialog.ShareSuccesDialog;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.registration.RegisterDialog;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;

@ContentView(id = R.layout.activity_debug)
public class TestActivity extends PActivity {

    @ClickResponder(id = R.id.register)
    public void onRegisterClick(View view) {
        // Fixed sample values 4 and 100 under the keys "days" and "coin"; every dialog on this
        // screen is shown with an empty tag.
        Bundle bundle = new Bundle();
        bundle.putInt("days", 4);
        bundle.putInt("coin", 100);
        RegisterDialog dialog = new RegisterDialog();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.medal)
    public void onMedal(View view) {
        GainMedalDialog dialog = new GainMedalDialog();
        Bundle bundle = new Bundle();
        // Takes the fourth entry of MEDAL_NAMES, so that array needs at least four names or this
        // throws ArrayIndexOutOfBoundsException.
        bundle.putString("medal_name", MedalUtil.MEDAL_NAMES[3]);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.completion)
    public void onCompletion(View view) {
        MissionCompleteDialog dialog = new MissionCompleteDialog();
        Bundle bundle = new Bundle();
        // Fixed 10000 passed as the "steps" argument.
        bundle.putInt("steps", 10000);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.share_success)
    public void onShareSuccess(View view) {
        // This dialog and the new-record dialog below are shown with no arguments bundle.
        ShareSuccesDialog dialog = new ShareSuccesDialog();
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.new_record)
    public void onNewRecord(View view) {
        PedometerNewRecordDialog dialog = new PedometerNewRecordDialog();
        dialog.show(getSupportFragmentManager(), "");
    }
}
