package me.garsavio.Pedometer.push;

import android.content.Context;

import me.garsavio.push.OnGetuiPushListener;

/**
 * The app's push listener, set on PushReceiver by PedometerApp.
 */
public class PushMessageHandler implements OnGetuiPushListener {

    @Override
    public void onReceiveMessage(Context context, String message) {
    }

    @Override
    public void onReceiveClientId(String clientId) {
    }
}
