package me.garsavio.push;

import android.content.Context;

/**
 * Receives what PushReceiver takes from the push SDK's broadcasts: pass-through messages and the
 * client id. PushReceiver creates a new instance per broadcast, so implementations need a public
 * no-argument constructor.
 */
public interface OnGetuiPushListener {

    void onReceiveMessage(Context context, String message);

    void onReceiveClientId(String clientId);
}
