package me.garsavio.Pedometer.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garsavio.Pedometer.Meizu.MeizuUtils;

/**
 * Runs under PedometerApp, which sets PushMessageHandler on PushReceiver and starts the push SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    @Test
    public void aPassThroughMessageIsShownAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // What the push SDK broadcasts on the app id of the manifest's PUSH_APPID.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PedometerPushAppId").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", "走一走".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification message = shown.get(shown.size() - 1);
        assertEquals("走一走", shadowOf(message).getContentText().toString());
        assertEquals(MeizuUtils.getLaunchActivityClass().getName(),
                shadowOf(message.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
