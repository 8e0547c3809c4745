package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Stand-in for the old WeChat SDK's factory. The API it makes plays an installed WeChat whose user
 * accepts every request: sendReq opens the app's {package}.wxapi.WXEntryActivity, as WeChat does,
 * and handleIntent there hands back a SendAuth.Resp with a new login code or a SendMessageToWX.Resp,
 * both ERR_OK. Nothing is sent anywhere.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private static final String KEY_TYPE = "_wxapi_command_type";
        private static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        private static final int TYPE_AUTH = 1;
        private static final int TYPE_SHARE = 2;
        /** The API level of the WeChat played here, one that shares to the timeline. */
        private static final int SUPPORTED_API = 0x21020001;

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(KEY_TYPE, TYPE_AUTH)
                        .putExtra(KEY_CODE, UUID.randomUUID().toString().replace("-", ""));
            } else {
                intent.putExtra(KEY_TYPE, TYPE_SHARE);
            }
            context.startActivity(intent);
            return true;
        }

        /** The WeChat played here has no screen of its own to open; it reports it opened. */
        @Override
        public boolean openWXApp() {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent.getIntExtra(KEY_TYPE, 0);
            BaseResp resp;
            if (type == TYPE_AUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                resp = auth;
            } else if (type == TYPE_SHARE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            handler.onResp(resp);
            return true;
        }
    }
}
