/*
 * Forwards push broadcasts to a listener class registered through setListenerClass. Nothing
 * happens until one is set. The bundle's int "action" selects the case. 10001 carries a byte
 * payload, which is turned into a String with the platform default charset and passed to
 * onReceiveMessage. 10002 carries a client id, which is passed to onReceiveClientId. A new
 * listener instance is created by reflection for each message, so the class needs an accessible
 * no-argument constructor and keeps no instance state between messages. Any other exception,
 * including missing extras, is caught and dropped.
 */
package me.garsavio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 目前仅支持透传消息
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Static, so the one registered class is shared by every receiver instance the system creates.
     */
    private static Class<? extends OnGetuiPushListener> listenerClass;

    public static void setListenerClass(Class<? extends OnGetuiPushListener> clazz) {
        listenerClass = clazz;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        try{
            if (listenerClass == null) {
                return ;
            }

            Bundle bundle = intent.getExtras();
            // A bundle without "action" yields 0, which, like any other unlisted value, matches no
            // case and is ignored.
            switch (bundle.getInt("action")) {
                case 10001: // 透传消息
                    byte[] data = bundle.getByteArray("payload");
                    if (data != null) {
                        String msg = new String(data);
                        try {
                            OnGetuiPushListener listener = listenerClass.newInstance();
                            listener.onReceiveMessage(context, msg);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 10002: // 客户端 ID
                    String clientid = bundle.getString("clientid");
                    if (clientid != null) {
                        try {
                            OnGetuiPushListener listener = listenerClass.newInstance();
                            listener.onReceiveClientId(clientid);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        catch (Exception exp){
            // 忽略异常
        }
    }

}
