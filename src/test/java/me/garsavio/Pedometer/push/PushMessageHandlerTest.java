/*
 * Checks how push payloads become notifications. Each test fires the broadcast the push SDK's
 * receiver listens on, runs the main looper and reads what the NotificationManager shadow has
 * recorded. A plain-text payload becomes a notification that opens the launch activity. A JSON
 * payload with news_id and title becomes a notification whose intent opens NewsDetailActivity on
 * that news item's page. The news test points NetworkConfig at a local BackendServer first, so
 * that page loads from its URL.
 */
package me.garsavio.Pedometer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.garsavio.Pedometer.Base.Web.NewsDetailActivity;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import standin.backend.BackendServer;

/**
 * Runs under PedometerApp, which sets PushMessageHandler on PushReceiver and starts the push SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    /** What the push SDK broadcasts on the app id of the manifest's PUSH_APPID; answers the notifications shown. */
    private static List<Notification> push(Application app, String payload) {
        // The intent is limited to the app's own package and carries the payload as UTF-8 bytes
        // together with the action code the receiver expects.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PedometerPushAppId").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Idling the main looper lets the receiver and anything it posts finish before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps every notification posted so far, so later calls return earlier pushes
        // as well.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPassThroughMessageIsShownAsANotification() {
        List<Notification> shown = push(RuntimeEnvironment.getApplication(), "走一走");
        // The newest notification is the last one in the list, and it is the one this push
        // produced.
        Notification message = shown.get(shown.size() - 1);
        // The payload text itself becomes the content text, and tapping the notification opens the
        // app's launch activity as returned by MeizuUtils.
        assertEquals("走一走", shadowOf(message).getContentText().toString());
        assertEquals(MeizuUtils.getLaunchActivityClass().getName(),
                shadowOf(message.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachPushedNewsShowsItsTitleAndOpensItsOwnNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host switch sends the news page's requests to the local server, and its url() is the
        // prefix the loaded page is checked against.
        BackendServer backend = BackendServer.start();
        NetworkConfig.getInstance(app).switchHost(backend.hostContext(app), false);
        String[][] pushed = {{"7", "Walk more"}, {"8", "Sleep well"}};
        List<Notification> shown = null;
        // After the loop, shown holds the notifications for both pushes, because the list is
        // cumulative.
        for (String[] news : pushed) {
            shown = push(app, "{\"news_id\": " + news[0] + ", \"title\": \"" + news[1] + "\"}");
        }

        for (String[] news : pushed) {
            Notification notification = null;
            // Keeps the last notification whose text matches this item's title. If none matches,
            // notification stays null and the next line throws.
            for (Notification each : shown) {
                notification = news[1].equals(shadowOf(each).getContentText().toString()) ? each : notification;
            }
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(GarsavioApp.ACTION_FROM_PULL_NAME, open.getAction());
            // setup takes the activity through create, start and resume with the notification's
            // saved intent, so it loads the page for that news id.
            ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class, open).setup();
            // With news id 7, the loaded URL has to start with the server URL followed by
            // "/webapp/news/7/detail/", so each notification opens its own item and not the last
            // one pushed.
            assertTrue(shadowOf(page.get().getWebViewFragment().getWebView()).getLastLoadedUrl()
                    .startsWith(backend.url() + "/webapp/news/" + news[0] + "/detail/"));
            // Each page is taken down before the next item is opened.
            page.pause().stop().destroy();
        }
        backend.stop();
    }
}
