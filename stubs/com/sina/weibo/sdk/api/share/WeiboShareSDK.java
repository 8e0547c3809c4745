package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo SDK's share entry. The API it makes plays an installed Weibo client whose
 * user posts what is sent: sendRequest opens the calling activity again with an OK response, as
 * the client does when it returns, and handleWeiboResponse there hands that response on. Nothing
 * is sent anywhere.
 */
public class WeiboShareSDK {

    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(android.content.Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                activity.startActivity(new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(KEY_ERR_CODE, WBConstants.ErrorCode.ERR_OK));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(KEY_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
