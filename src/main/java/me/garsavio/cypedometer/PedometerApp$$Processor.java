/*
 * Routes broadcasts to PedometerApp for the base ContextProcessor. getBroadcastActions reports the
 * one app-init action, and onReceiveBroadcastInternal casts the receiving context to PedometerApp
 * and, for that action, calls initApplication with the intent. Other actions are ignored.
 */
package me.garsavio.cypedometer;

import android.content.Context;
import android.content.Intent;

import me.garsavio.g7anno.processor.ContextProcessor;

public class PedometerApp$$Processor<T extends PedometerApp> extends ContextProcessor {

    @Override
    protected void onReceiveBroadcastInternal(Context context, Intent intent) {
        // The cast requires that the receiving context is the PedometerApp instance; any other
        // context throws ClassCastException.
        final PedometerApp target = (PedometerApp) context;
        switch (intent.getAction()) {
            case "me.garsavio.GarsavioApp.ACTION_APP_INIT":
                dispatchInitAction(target, intent);
                return;
        }
    }

    private static String[] defaultBroadcastActions() {
        return new String[]{"me.garsavio.GarsavioApp.ACTION_APP_INIT"};
    }

    private static void dispatchInitAction(PedometerApp target, Intent intent) {
        switch (intent.getAction()) {
            case "me.garsavio.GarsavioApp.ACTION_APP_INIT":
                target.initApplication(target, intent);
                return;
        }
    }

    @Override
    protected String[] getBroadcastActions(Context context) {
        return PedometerApp$$Processor.defaultBroadcastActions();
    }
}
