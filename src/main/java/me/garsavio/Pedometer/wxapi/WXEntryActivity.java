/*
 * Receives the results the WeChat SDK delivers by intent, passes them on as local broadcasts and
 * toasts, and closes without ever setting a layout. onCreate builds the API object with the app id
 * from SNSConst, lets it dispatch the launching intent to onReq or onResp with this activity as
 * handler, then calls finish. In onResp a successful login stores the returned code in preferences
 * and broadcasts wechatAuthSucceed, a successful share broadcasts shareSucceed, and every error
 * code broadcasts wechatAuthFailed. onStart and onStop open and close a Flurry session.
 */
package me.garsavio.Pedometer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.garsavio.GarsavioDoctor.Utility.SNSConst;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "DEBUG-ABC: " + WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SNSConst.WEIXIN_APP_ID, true);
        api.handleIntent(getIntent(), this);
        finish();
    }


    @Override
    public void onReq(BaseReq req) {
        ToastHelper.getInstance().showToast("req") ;
    }


    @Override
    public void onResp(BaseResp baseResp) {

        // Stays 0 only on the early-return path; every other branch assigns a string resource
        // before the toast check.
        int resID = 0;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A login response whose code is null or empty is neither stored nor broadcast; it
                // falls through to the success toast below.
                if (baseResp instanceof SendAuth.Resp) {
                    if (!TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)) {
                        PreferenceUtils.set(GarsavioApp.getAppContext(), "z13",
                                ((SendAuth.Resp) baseResp).code);
                        Intent intent = new Intent(GarsavioIntent.wechatAuthSucceed);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        // Returning here skips the toast, so a stored login is reported only by
                        // the broadcast.
                        return;
                    }
                }else if (baseResp instanceof SendMessageToWX.Resp){
                    Intent intent = new Intent(GarsavioIntent.shareSucceed);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                // Exactly "none" picks weixin_send_success; any other connection type picks
                // weixin_share_success.
                resID = DeviceUtility.getInstance(this).getConnectionType().equals("none") ? R.string.weixin_send_success
                        : R.string.weixin_share_success;
                break;
            // Cancel, denial and unknown codes all broadcast wechatAuthFailed, even when the
            // response came from a share.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GarsavioIntent.wechatAuthFailed));
                resID = R.string.weixin_share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GarsavioIntent.wechatAuthFailed));
                resID = R.string.weixin_share_deny;
                break;
            default:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GarsavioIntent.wechatAuthFailed));
                resID = R.string.weixin_share_unknown;
                break;
        }

        // Of the results reaching this line, only a cancel shows no toast.
        if (resID != R.string.weixin_share_cancel)
            ToastHelper.getInstance().showToast(resID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
