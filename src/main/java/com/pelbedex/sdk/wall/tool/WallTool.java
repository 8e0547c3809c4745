/*
 * Startup checks for the wall SDK, plus a helper that turns a download URL into a local APK file
 * name. Both checks log the first problem they find and return false.
 */
package com.pelbedex.sdk.wall.tool;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.wall.OfferConfig;

public class WallTool {
    private static final String tag = "WallTool";
    /**
     * 前缀
     */
    private static final String apkFractalMark = "hqsb";

    /**
     * 检查环境
     * 
     * @param context
     * @return true=环境完整
     */
    public static final boolean checkEnvironment(Context context) {
        if (context == null) {
            return false;
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        if (context.getResources().getIdentifier("hqnotification",
                "layout", Config.getPkgName(context)) == 0) {
            LogUtil.e(tag, "miss layout file hqnotification");
            return false;
        }
        if (!BaseActivity.isActivityReg(context)) {
            LogUtil.e(tag, "miss activity registered BaseActivity");
            return false;
        }
        if (!BaseService.isServiceReg(context)) {
            LogUtil.e(tag, "miss service registered BaseService");
            return false;
        }
        if (!Util.isPermissonGranted(context, "android.permission.INTERNET")) {
            LogUtil.e(tag, "miss permission registered INTERNET");
            return false;
        }
        if (!Util.isPermissonGranted(context,
                "android.permission.ACCESS_NETWORK_STATE")) {
            LogUtil.e(tag, "miss permission registered ACCESS_NETWORK_STATE");
            return false;
        }

        return true;
    }

    /**
     * 检查配置
     * 
     * @param context
     * @return true=配置正确
     */
    public static final boolean checkConfig(Context context) {
        // Only emptiness is checked: null and "" fail, and any other string passes.
        if (TextUtils.isEmpty(OfferConfig.publisherId)) {
            LogUtil.e(tag, "publisherid error,can not be empty");
            return false;
        }
        return true;
    }

    /**
     * 通过url解析apk名
     * 
     * @param url
     * @return apk名,解析失败返回null
     */
    public static final String getApkNameFromUrl(String url) {
        LogUtil.v(tag, "getApkName");
        // 获取apk名
        if (Util.isStringBeHttpUrl(url)) {
            String urlTrims[] = url.split("/");
            if (urlTrims != null && urlTrims.length != 0) {
                String fileName = (apkFractalMark + urlTrims[urlTrims.length - 1])
                        .toLowerCase();
                // The prefix and lowercasing happen before this test, so ".APK" matches too. The
                // name must contain a dot and end in "apk".
                if (fileName.indexOf('.') != -1 && fileName.endsWith("apk")) {
                    return fileName;
                }
            }
        }
        return null;
    }
}
