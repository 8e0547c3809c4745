/*
 * Shares a web page link or an image to WeChat, to a chat when scene is 0 or to the timeline when
 * it is 1, through the Tencent SDK's IWXAPI. Each instance holds the title, description, URL and
 * either a bitmap or an image URL. Constructing an instance creates and registers a new IWXAPI in
 * the shared static field, which getApi otherwise creates lazily. share uses the bitmap first and
 * then the image URL through loadImage; shareBitmap checks that WeChat supports the chosen scene
 * before it builds and sends a WXMediaMessage.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import me.garsavio.GarsavioDoctor.Utility.SNSConst;
import me.garsavio.G7Annotation.Utils.LogUtils;

public class WXSharePlatform extends SNSPlatform {

    /**
     * Lowest getWXAppSupportAPI value that isWXTimelineSupported accepts for timeline sharing.
     */
    private static final int timelineApiLevel = 0x21020001;
    /**
     * Thumbnail width in pixels; the height keeps the bitmap's aspect ratio.
     */
    private static final int thumbSize = 100;
    private static final String transactionPrefix = "cy";

    /**
     * Shared by all instances; each constructor replaces it, so the most recently built instance
     * decides which Context it was created with.
     */
    private static IWXAPI api = null;
    private String title;
    private String description;
    private String url;
    // 0: chat session, 1: timeline
    private int scene;

    private String imageUrl;
    private Bitmap bitmap;

    public WXSharePlatform(Context context, String title, String desc,
                           String urlImage, String url, int scene) {
        super(context);
        this.imageUrl = urlImage;
        initialize(title, desc, url, scene);
    }

    public WXSharePlatform(Context context, String title, String desc,
                           Bitmap bitmap, String url, int scene) {
        super(context);
        this.bitmap = bitmap;
        initialize(title, desc, url, scene);
    }

    private void initialize(String title, String desc, String url, int scene) {
        // Other scene values leave the platform name unset and are still passed to the request
        // unchanged.
        if (scene == 0) {
            setPlatformName("微信分享");
        } else if (scene == 1) {
            setPlatformName("朋友圈分享");
        }

        api = WXAPIFactory.createWXAPI(getContext(), SNSConst.WEIXIN_APP_ID,
                true);
        api.registerApp(SNSConst.WEIXIN_APP_ID);
        new StringBuilder("WeiXin AppId: ").append(SNSConst.WEIXIN_APP_ID);

        this.title = title;
        this.description = desc;
        this.url = url;
        this.scene = scene;
    }

    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, SNSConst.WEIXIN_APP_ID,
                    true);
            api.registerApp(SNSConst.WEIXIN_APP_ID);
        }
        return api;
    }

    public static boolean isWeixinInstalled(Context context) {
        IWXAPI api = getApi(context);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public static boolean isWXTimelineSupported(Context context) {
        IWXAPI api = getApi(context);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI()
                && api.getWXAppSupportAPI() >= timelineApiLevel;
    }

    @Override
    protected final void shareBitmap(Bitmap bitmap) {
        // When support is missing the share ends with only a debug log, and nothing is reported to
        // the caller.
        if (scene == 0 && !isWeixinInstalled(getContext())) {
            LogUtils.debug("weixin app not been installed .");
            return;
        }
        if (scene == 1 && !isWXTimelineSupported(getContext())) {
            LogUtils.debug("weixin timeline not been installed .");
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }

        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }

        // With a URL, a web page message is sent and the bitmap serves only as its thumbnail; for
        // example, a 400×300 bitmap becomes 100×75. Without a URL, the bitmap itself is sent as
        // image data.
        if (!TextUtils.isEmpty(url)) {
            if (bitmap != null) {
                Bitmap scaleThumbnail = Bitmap.createScaledBitmap(bitmap, thumbSize,
                        (int) (bitmap.getHeight() * (thumbSize / ((float) bitmap.getWidth()))), false);
                msg.setThumbImage(scaleThumbnail);
            }
            WXWebpageObject webpage = new WXWebpageObject(description);
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;
        } else if (bitmap != null) {
            ByteArrayOutputStream bmpWithoutZipStream = new ByteArrayOutputStream();
            // The full-size image is encoded as PNG for the image object; PNG ignores the quality
            // argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bmpWithoutZipStream);

            ByteArrayOutputStream bmpWithZipOutput = new ByteArrayOutputStream();
            // The height uses integer arithmetic: 100 * 300 / 400 = 75 for a 400×300 bitmap.
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, thumbSize,
                    thumbSize * bitmap.getHeight() / bitmap.getWidth(), true);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bmpWithZipOutput);

            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = bmpWithoutZipStream.toByteArray();

            msg.mediaObject = imageObject;
            msg.thumbData = bmpWithZipOutput.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix followed by the current time in milliseconds gives each request its own
        // transaction id.
        req.transaction = transactionPrefix + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // Goes through getApi, so the request uses whichever IWXAPI is in the static field at that
        // moment.
        getApi(getContext()).sendReq(req);
        new StringBuilder("send to wx: ").append(title);
    }

    @Override
    public final void share() {
        // A bitmap takes precedence over imageUrl. With neither, shareBitmap gets null and sends
        // the title and description alone.
        if (bitmap != null) {
            shareBitmap(bitmap);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        } else {
            shareBitmap(null);
        }
    }
}
