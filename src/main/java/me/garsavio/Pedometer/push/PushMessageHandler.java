package me.garsavio.Pedometer.push;

import android.content.Context;
import android.content.Intent;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.push.OnGetuiPushListener;

/**
 * The app's push listener, set on PushReceiver by PedometerApp. A pass-through message is shown
 * as a notification that opens the app, as the local push's notifications do.
 */
public class PushMessageHandler implements OnGetuiPushListener {

    /** One id for every message, so a new message replaces the one before. */
    private static final int pushNotifyId = 130523457;

    @Override
    public void onReceiveMessage(Context context, String message) {
        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
        UIUtils.showNotification(context, pushNotifyId, intent, context.getString(R.string.app_name), message);
    }

    /**
     * The client id would let a push server address this device; the app's server takes none, so
     * it is not kept.
     */
    @Override
    public void onReceiveClientId(String clientId) {
    }
}
