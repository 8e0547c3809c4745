package me.garsavio.G7Annotation.Activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import me.garsavio.g7anno.processor.BindingChain;

/**
 * AppCompat activity driven like G7Activity: onCreate sets full screen and the layout, reads the
 * intent extras, binds views and clicks, registers the broadcast responders until onDestroy, then
 * calls onContinueCreate.
 */
public class G7SupportActivity extends AppCompatActivity {

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindingChain bindings = new BindingChain(this, G7SupportActivity.class);
        if (bindings.isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(fullScreen, fullScreen);
        }
        mReceiver = bindings.setUp(this);
        onContinueCreate(savedInstanceState);
    }

    /**
     * Runs at the end of onCreate, with the layout set and bound.
     */
    protected void onContinueCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    /**
     * Allows state loss, as dismissDialogFragment does: a dialog asked for while the screen is
     * stopped shows when it comes back.
     */
    public void showDialogFragment(DialogFragment dialog, String tag) {
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * Dismisses the dialog shown under tag, if any.
     */
    public void dismissDialogFragment(String tag) {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }

    public void showToast(int message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected void showToast(int message, int duration) {
        showToast(getString(message), duration);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }
}
