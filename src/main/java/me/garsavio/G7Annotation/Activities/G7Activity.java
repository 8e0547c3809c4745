package me.garsavio.G7Annotation.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import me.garsavio.g7anno.processor.BindingChain;

/**
 * Activity driven by its annotations (or generated processors): onCreate sets full screen and the
 * layout, reads the intent extras, binds views and clicks, registers the broadcast responders
 * until onDestroy, then calls onContinueCreate.
 */
public class G7Activity extends Activity {

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindingChain bindings = new BindingChain(this, G7Activity.class);
        if (bindings.isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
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

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
