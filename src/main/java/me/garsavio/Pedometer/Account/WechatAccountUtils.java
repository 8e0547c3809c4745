/*
 * Starts a WeChat authorization and waits for the answer through a local receiver, then posts the
 * code to the backend. A returned User that has a union id is saved; an empty answer, a User
 * without one, or a failed request each shows the same failure toast. The receiver is the only
 * link between the request and the answer, so gotoWechatLogin registers it before sending the
 * request.
 */
package me.garsavio.Pedometer.Account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Utility.SNSConst;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.g7network.G7HttpMethod;

/**
 * WeChat sign-in. WeChat answers a login request through wxapi.WXEntryActivity, which keeps the
 * login code under the preference "z13" and broadcasts wechat_auth_succeed; the code is then sent
 * to the backend, which answers with the account (User) that is kept as the signed-in one.
 */
public class WechatAccountUtils {

    /**
     * The backend path the login code is posted to, with the code as the form field "code".
     */
    public static final String LOGIN_PATH = "/accounts/wechat_login/";

    private static IWXAPI getApi(Context context) {
        // A new API object is made and registered with the app id on each call; the true argument
        // asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SNSConst.WEIXIN_APP_ID, true);
        api.registerApp(SNSConst.WEIXIN_APP_ID);
        return api;
    }

    public static void gotoWechatLogin(Context context) {
        // The application context is used so the receiver and the request stay valid after the
        // calling activity goes away while WeChat is in front.
        final Context appContext = context.getApplicationContext();
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(appContext);
        IntentFilter filter = new IntentFilter(GarsavioIntent.wechatAuthSucceed);
        filter.addAction(GarsavioIntent.wechatAuthFailed);
        // One answer per request: the receiver goes once WeChat has answered either way.
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first means a later answer finds no receiver here; a failed answer
                // just ends the wait, with no toast from this code.
                manager.unregisterReceiver(this);
                if (GarsavioIntent.wechatAuthSucceed.equals(intent.getAction())) {
                    // The code is read only after the broadcast arrives, so WXEntryActivity must
                    // store it under "z13" before sending wechat_auth_succeed.
                    sendLoginCode(appContext, PreferenceUtils.get(appContext, "z13", ""));
                }
            }
        }, filter);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for the user's profile, not just the silent base grant;
        // state comes back with the answer.
        req.scope = "snsapi_userinfo";
        req.state = "pedometer_login";
        // Sent only after registerReceiver above, so a quick answer cannot arrive before anyone is
        // listening.
        getApi(appContext).sendReq(req);
    }

    /**
     * The newer callers' name for gotoWechatLogin.
     */
    public static void login(Activity activity) {
        gotoWechatLogin(activity);
    }

    /**
     * Opens WeChat, whose sport ranking lists the friends' steps.
     */
    public static void gotoWechatRanking() {
        // Only opens the WeChat app; no request is sent and no result comes back.
        getApi(GarsavioApp.getAppContext()).openWXApp();
    }

    private static void sendLoginCode(Context context, String code) {
        SimpleOperation operation = new SimpleOperation(LOGIN_PATH, User.class, new String[]{"code", code},
                G7HttpMethod.POST, new WebOperation.WebOperationCallback() {
            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                User user = (User) result.getData();
                // A reply that parses but has no union id counts as failed, the same as a null
                // result.
                if (user != null && user.isLoggedIn()) {
                    // save() stores the account and sends the login broadcast, so listeners learn
                    // of the login only here.
                    user.save();
                } else {
                    ToastHelper.getInstance().showToast(R.string.weixin_login_failed);
                }
            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception e) {
                ToastHelper.getInstance().showToast(R.string.weixin_login_failed);
            }
        });
        new WebOperationScheduler(context).sendOperation(operation);
    }
}
