package me.garsavio.Pedometer.push;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.Base.Web.NewsDetailActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.push.OnGetuiPushListener;

/**
 * The app's push listener, set on PushReceiver by PedometerApp. A pass-through message is shown
 * as a notification that opens the app, as the local push's notifications do; a news message,
 * {"news_id": 7, "title": "..."}, shows its title and opens that news.
 */
public class PushMessageHandler implements OnGetuiPushListener {

    /** One id for every other message, so a new message replaces the one before; each news adds its id. */
    private static final int pushNotifyId = 130523457;

    @Override
    public void onReceiveMessage(Context context, String message) {
        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
        int notifyId = pushNotifyId;
        try {
            JSONObject news = new JSONObject(message);
            int newsId = news.getInt("news_id");
            message = news.getString("title");
            intent = new Intent(GarsavioApp.ACTION_FROM_PULL_NAME).setClass(context.getApplicationContext(),
                    NewsDetailActivity.class).putExtra("z0", newsId);
            notifyId += newsId;
        } catch (JSONException e) {
            // Not a news message: shown as it came.
        }
        UIUtils.showNotification(context, notifyId, intent, context.getString(R.string.app_name), message);
    }

    /**
     * The client id would let a push server address this device; the app's server takes none, so
     * it is not kept.
     */
    @Override
    public void onReceiveClientId(String clientId) {
    }
}
