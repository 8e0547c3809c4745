/*
 * Supplies PedometerActivity's layout id and the broadcast action it listens for to the
 * ActivityProcessor base, and routes a received login_succeed broadcast to the activity's
 * resetPortrait method.
 */
package me.garsavio.Pedometer.Meizu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class PedometerActivity$$Processor<T extends PedometerActivity> extends ActivityProcessor {
    private static int getLayoutId() {
        return R.layout.activity_pedometer;
    }

    private static String[] getLoginActions() {
        return new String[] {
                "login_succeed",
        };
    }

    private static void dispatchResetPortrait(final PedometerActivity receiver, final Intent intent) {
        int resId = -1;
        String action = intent.getAction();
        // Matches on the action's hash first and then confirms with equals, so only the exact
        // action string sets resId.
        switch (action.hashCode()) {
            case -501392532:
                if (action.equals("login_succeed")) {
                    resId = 0;
                }
                break;
        }

        // Any other action leaves resId at -1 and nothing is called.
        switch (resId) {
            case 0:
                receiver.resetPortrait(receiver, intent);
                break;
        }
    }

    @Override
    protected String[] getBroadcastActions(final Activity receiver) {
        return getLoginActions();
    }

    @Override
    protected int layoutResource(final Activity context, final Context appContext) {
        return getLayoutId();
    }

    @Override
    public void onReceiveBroadcastInternal(final Activity context, final Intent intent) {
        // The cast assumes the processor is only attached to PedometerActivity instances.
        dispatchResetPortrait((PedometerActivity) context, intent);
    }
}
