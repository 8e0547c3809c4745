package me.garsavio.weibohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.ShortUrlAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.AccessTokenKeeper;

/**
 * Posts a text with a page link (and a picture file) through the Weibo client: signs in first
 * when no valid token is kept, lets the user edit the text, shortens the link when text and link
 * reach 140 characters, then sends. Finishes with RESULT_OK once Weibo reports the post, else with
 * RESULT_CANCELED. Weibo answers through onNewIntent, so the activity is single-top.
 */
public class WeiboShareActivity extends FragmentActivity implements IWeiboHandler.Response,
        WeiboShareDialogFragment.OnActivityResultCallback, RequestListener {

    public static final String ARG_CONTENT = "WeiboShareActivity.ARG_CONTENT";
    public static final String ARG_PAGE_URL = "WeiboShareActivity.ARG_PAGE_URL";
    public static final String ARG_IMAGE_PATH = "WeiboShareActivity.ARG_IMAGE_PATH";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String DIALOG_TAG = "weibo_share";

    String mContent;
    String mPageUrl;
    String mImagePath;
    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = getIntent().getStringExtra(ARG_CONTENT);
        mPageUrl = getIntent().getStringExtra(ARG_PAGE_URL);
        mImagePath = getIntent().getStringExtra(ARG_IMAGE_PATH);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        mWeiboShareAPI.registerApp();
        if (savedInstanceState == null) {
            showStep(TextUtils.isEmpty(AccessTokenKeeper.getToken(this))
                    ? WeiboShareDialogFragment.SINA_LOGIN : WeiboShareDialogFragment.EDIT_CONTENT);
        }
    }

    /**
     * The step's dialog starts the login or the editor; its result comes back to onLoginReturn or
     * onEditReturn, a cancelled one to onActivityResult.
     */
    private void showStep(int reqCode) {
        WeiboShareDialogFragment dialog = new WeiboShareDialogFragment()
                .setTitle(reqCode == WeiboShareDialogFragment.SINA_LOGIN ? "正在登录微博…" : "正在编辑…");
        dialog.setReqCode(reqCode);
        dialog.setContent(mContent);
        dialog.setOnActivityResultCallback(this);
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void onLoginReturn() {
        showStep(WeiboShareDialogFragment.EDIT_CONTENT);
    }

    @Override
    public void onEditReturn(String content) {
        mContent = content;
        new Handler().post(new WeiboShareActivity$1(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Replaces the page link by its short form, then sends; with the long one if that fails.
     */
    void shortUrl() {
        new ShortUrlAPI(new Oauth2AccessToken(AccessTokenKeeper.getToken(this), null))
                .shorten(new String[]{mPageUrl}, this);
    }

    @Override
    public void onComplete(String response) {
        try {
            mPageUrl = new JSONObject(response).getJSONArray("urls").getJSONObject(0).getString("url_short");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMultiMessage(mContent, mPageUrl, mImagePath);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        sendMultiMessage(mContent, mPageUrl, mImagePath);
    }

    /**
     * The text is the content followed by the link; the picture goes along when its file exists.
     */
    void sendMultiMessage(String content, String pageUrl, String imagePath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = TextUtils.isEmpty(pageUrl) ? content : content + " " + pageUrl;
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            message.imageObject = new ImageObject();
            message.imageObject.imagePath = imagePath;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        boolean ok = response.errCode == WBConstants.ErrorCode.ERR_OK;
        if (response.errCode != WBConstants.ErrorCode.ERR_CANCEL) {
            Toast.makeText(this, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
