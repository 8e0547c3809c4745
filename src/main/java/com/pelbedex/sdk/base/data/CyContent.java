/*
 * Holds one ad record and checks whether the record has the fields needed to show it and to handle
 * a click on it. The string fields carry codes and text. The Bitmap fields and the downloading
 * flag are transient, so Java serialization skips them. The class's code never sets them; callers
 * must set the bitmaps through setters before the view check, because picture styles test the
 * bitmaps rather than the URL strings. isViewContentCorrect picks its rule from adViewType, and
 * isClickContentCorrect picks its rule from adClickType. Both are static, so callers can test a
 * possibly null record.
 */
package com.pelbedex.sdk.base.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelbedex.sdk.base.orm.OrmJsonObject;
import com.pelbedex.sdk.tool.Util;

import java.util.List;

public class CyContent extends OrmJsonObject {

    public static final String VIEW_TEXTLINK = "1";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_BANNER_PIC = "2";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_VIDEO = "3";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_FULLSCREEN_PIC = "4";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_PUSH_TEXTLINK = "5";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_PUSH_PIC = "6";// 样式类型(1：文字链，2：图片，3：视频，4：全屏，5: 推送文字链，6:推送图片，7:积分墙，8:插屏广告， 9：移动广告文字，10：移动广告图片)

    public static final String VIEW_OFFERWALL = "7";// 积分墙

    public static final String VIEW_INSERT = "8";// 插屏广告

    public static final String VIEW_ALERT_TEXTLINK = "9";// 移动广告文字版

    public static final String VIEW_ALERT_PIC = "10";// 移动广告图片版

    /**
     * Each REQUEST_ constant is a comma-separated list of VIEW_ codes grouped into one request
     * kind. For example, REQUEST_PUSH joins the two push styles 5 and 6 with the alert styles 9
     * and 10. Nothing in this class splits or reads these lists.
     */
    public static final String REQUEST_BANNER = "1,2,3";// 1：文字链后台，2：图片后台，3：视频后台

    public static final String REQUEST_FULLSCREEN = "4";// 4：全屏

    public static final String REQUEST_PUSH = "5,6,9,10";// 5: 推送文字链 6:推送图片 9,10:移动广告

    public static final String REQUEST_OFFERWALL = "7";// 积分墙

    public static final String REQUEST_INSERT = "8";// 插屏广告

    /**
     * Click codes are compared against adClickType, not adViewType. Video clicks use "9", while
     * the video view style is "3", so the two code sets must not be mixed.
     */
    public static final String EVENT_WEB = "1";// 网页

    public static final String EVENT_DOWN = "2";// apk

    public static final String EVENT_VIDEO = "9";// 视频

    public String aoid; // 广告ID

    public String priceType; // 计费方式

    public String adTitle; // 广告语

    public String addesc; // 广告描述

    public String adViewType; // 广告样式

    public String adViewUrl1; // 广告图片URL1

    /**
     * Picture styles decide validity from this bitmap and its two siblings, so a record with a URL
     * but no bitmap set still fails isViewContentCorrect.
     */
    public transient Bitmap adViewPic1; // 广告图片1

    public String adViewUrl2; // 广告图片URL2

    public transient Bitmap adViewPic2; // 广告图片2

    public String adViewUrl3; // 广告图片URL3

    public transient Bitmap adViewPic3; // 广告图片3

    public String adViewParam1; // 广告参数1

    public String adViewParam2; // 广告参数2

    public String adViewParam3; // 广告参数3

    public String appType; // 应用分类

    public String pkgName; // 包名

    public int appStatus; // APP状态

    public long lastTime;

    public String showTime; // 展示时长

    public String endTime;

    public int closeTime;

    public String adClickType; // 广告类型

    public String adClickUrl1; // 广告链接

    public String adStatUrl1; // 发送URL1

    public String adStatUrl2; // 展现URL2

    public String adStatUrl3; // 点击URL3

    /**
     * The flag starts false and changes only through setDownloading. Neither validity check reads
     * it, but toString prints it.
     */
    private transient boolean downloading = false;

    /**
     * The list may be null when never assigned; toString then prints "null".
     */
    public List<CyFullEndTimeItem> fullendtime;

    /**
     * Returns false for a null record, an empty or null adViewType, or an unknown code, and
     * returns true only when the branch for the code finds its required fields. For example, type
     * "4" with only adViewPic1 set returns false, because full screen accepts only pic2 or pic3.
     */
    public static final boolean isViewContentCorrect(CyContent post) {
        if (null == post) {
            return false;
        }

        String viewType = post.getAdViewType();
        if (TextUtils.isEmpty(viewType)) {
            return false;
        }

        // A text link needs only a non-empty adViewUrl1; no bitmap is required.
        if (viewType.equals(VIEW_TEXTLINK)) {
            // 文字
            if (!TextUtils.isEmpty(post.getAdViewUrl1())) {
                return true;
            }
        } else if (viewType.equals(VIEW_BANNER_PIC)) {
            // Banner picture and video share the same rule: adViewPic1 must be set, and pic2 or
            // pic3 alone are not enough.
            if (post.getAdViewPic1() != null) {
                return true;
            }
        } else if (viewType.equals(VIEW_VIDEO)) {
            if (post.getAdViewPic1() != null) {
                return true;
            }
        } else if (viewType.equals(VIEW_FULLSCREEN_PIC)) {
            // Full screen, interstitial and the alert picture style all accept pic2 or pic3 and
            // ignore pic1.
            if (post.getAdViewPic2() != null || post.getAdViewPic3() != null) {
                return true;
            }
        } else if (viewType.equals(VIEW_PUSH_TEXTLINK)) {
            // Both push styles, 5 and 6, need a non-empty adViewParam1 plus any one of the three
            // bitmaps.
            if (!TextUtils.isEmpty(post.getAdViewParam1())
                    && (post.getAdViewPic1() != null
                    || post.getAdViewPic2() != null || post
                    .getAdViewPic3() != null)) {
                return true;
            }
        } else if (viewType.equals(VIEW_PUSH_PIC)) {
            if (!TextUtils.isEmpty(post.getAdViewParam1())
                    && (post.getAdViewPic1() != null
                    || post.getAdViewPic2() != null || post
                    .getAdViewPic3() != null)) {
                return true;
            }

        } else if (viewType.equals(VIEW_OFFERWALL)) {
            // The offer wall needs all three params and appType. adViewParam3 is also what
            // getOffer parses, but this check only tests that it is non-empty, not that it is a
            // number.
            if (!TextUtils.isEmpty(post.getAdViewParam1())
                    && !TextUtils.isEmpty(post.getAdViewParam2())
                    && !TextUtils.isEmpty(post.getAdViewParam3())
                    && !TextUtils.isEmpty(post.getAppType())) {
                return true;
            }
        } else if (viewType.equals(VIEW_INSERT)) {
            if (post.getAdViewPic2() != null || post.getAdViewPic3() != null) {
                return true;
            }
        } else if (viewType.equals(VIEW_ALERT_TEXTLINK)) {
            // The alert text style needs adViewParam1 and adViewParam2 and no images.
            if (!TextUtils.isEmpty(post.getAdViewParam1())
                    && !TextUtils.isEmpty(post.getAdViewParam2())) {
                return true;
            }
        } else if (viewType.equals(VIEW_ALERT_PIC)) {
            if (post.getAdViewPic2() != null || post.getAdViewPic3() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null record or an empty click type. For each of the three known click
     * codes it returns whether adClickUrl1 passes Util.isStringBeHttpUrl, so any other code,
     * including "3", gives false.
     */
    public static final boolean isClickContentCorrect(CyContent post) {
        if (null == post) {
            return false;
        }

        String clickType = post.getAdClickType();
        if (TextUtils.isEmpty(clickType)) {
            return false;
        }

        if (clickType.equals(EVENT_WEB)) {
            // web

            String url = post.getAdClickUrl1();
            if (Util.isStringBeHttpUrl(url)) {
                return true;
            }
        } else if (clickType.equals(EVENT_DOWN)) {
            // download
            String url = post.getAdClickUrl1();
            if (Util.isStringBeHttpUrl(url)) {
                return true;
            }
        } else if (clickType.equals(EVENT_VIDEO)) {
            String url = post.getAdClickUrl1();
            if (Util.isStringBeHttpUrl(url)) {
                return true;
            }
        }
        return false;
    }

    public String getAoid() {
        return aoid;
    }

    public void setAoid(String aoid) {
        this.aoid = aoid;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAddesc() {
        return addesc;
    }

    public void setAddesc(String addesc) {
        this.addesc = addesc;
    }

    public String getAdViewType() {
        return adViewType;
    }

    public void setAdViewType(String adViewType) {
        this.adViewType = adViewType;
    }

    public String getAdViewUrl1() {
        return adViewUrl1;
    }

    public void setAdViewUrl1(String adViewUrl1) {
        this.adViewUrl1 = adViewUrl1;
    }

    public Bitmap getAdViewPic1() {
        return adViewPic1;
    }

    public void setAdViewPic1(Bitmap adViewPic1) {
        this.adViewPic1 = adViewPic1;
    }

    public String getAdViewUrl2() {
        return adViewUrl2;
    }

    public void setAdViewUrl2(String adViewUrl2) {
        this.adViewUrl2 = adViewUrl2;
    }

    public Bitmap getAdViewPic2() {
        return adViewPic2;
    }

    public void setAdViewPic2(Bitmap adViewPic2) {
        this.adViewPic2 = adViewPic2;
    }

    public String getAdViewUrl3() {
        return adViewUrl3;
    }

    public void setAdViewUrl3(String adViewUrl3) {
        this.adViewUrl3 = adViewUrl3;
    }

    public Bitmap getAdViewPic3() {
        return adViewPic3;
    }

    public void setAdViewPic3(Bitmap adViewPic3) {
        this.adViewPic3 = adViewPic3;
    }

    public String getAdViewParam1() {
        return adViewParam1;
    }

    public void setAdViewParam1(String adViewParam1) {
        this.adViewParam1 = adViewParam1;
    }

    public String getAdViewParam2() {
        return adViewParam2;
    }

    public void setAdViewParam2(String adViewParam2) {
        this.adViewParam2 = adViewParam2;
    }

    public String getAdViewParam3() {
        return adViewParam3;
    }

    /**
     * Parses adViewParam3 as a float and falls back to 0.0f when the value is null or unparsable.
     * For example, "12.5" gives 12.5f, " 3 " gives 3.0f because parseFloat trims whitespace, and
     * "abc" gives 0.0f.
     */
    public float getOffer() {
        if (adViewParam3 == null) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(adViewParam3);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public void setAdViewParam3(String adViewParam3) {
        this.adViewParam3 = adViewParam3;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public String getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(String adClickType) {
        this.adClickType = adClickType;
    }

    public String getAdClickUrl1() {
        return adClickUrl1;
    }

    public void setAdClickUrl1(String adClickUrl1) {
        this.adClickUrl1 = adClickUrl1;
    }

    public String getAdStatUrl1() {
        return adStatUrl1;
    }

    public void setAdStatUrl1(String adStatUrl1) {
        this.adStatUrl1 = adStatUrl1;
    }

    public String getAdStatUrl2() {
        return adStatUrl2;
    }

    public void setAdStatUrl2(String adStatUrl2) {
        this.adStatUrl2 = adStatUrl2;
    }

    public String getAdStatUrl3() {
        return adStatUrl3;
    }

    public void setAdStatUrl3(String adStatUrl3) {
        this.adStatUrl3 = adStatUrl3;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Calls equals on the constant, so a null adClickType returns false instead of throwing.
     */
    public boolean isApk() {
        return EVENT_DOWN.equals(adClickType);
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * True only when priceType is exactly "1". A null priceType returns false, and so does a value
     * with padding such as " 1".
     */
    public boolean isCptType() {
        return "1".equals(priceType);
    }

    /**
     * Bitmaps are printed through their own toString, and fullendtime is printed through the
     * list's toString. The transient downloading flag is included.
     */
    @Override
    public String toString() {
        return "CyContent{" +
                "aoid='" + aoid + '\'' +
                ", priceType='" + priceType + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", addesc='" + addesc + '\'' +
                ", adViewType='" + adViewType + '\'' +
                ", adViewUrl1='" + adViewUrl1 + '\'' +
                ", adViewPic1=" + adViewPic1 +
                ", adViewUrl2='" + adViewUrl2 + '\'' +
                ", adViewPic2=" + adViewPic2 +
                ", adViewUrl3='" + adViewUrl3 + '\'' +
                ", adViewPic3=" + adViewPic3 +
                ", adViewParam1='" + adViewParam1 + '\'' +
                ", adViewParam2='" + adViewParam2 + '\'' +
                ", adViewParam3='" + adViewParam3 + '\'' +
                ", appType='" + appType + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appStatus=" + appStatus +
                ", lastTime=" + lastTime +
                ", showTime='" + showTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", closeTime=" + closeTime +
                ", adClickType='" + adClickType + '\'' +
                ", adClickUrl1='" + adClickUrl1 + '\'' +
                ", adStatUrl1='" + adStatUrl1 + '\'' +
                ", adStatUrl2='" + adStatUrl2 + '\'' +
                ", adStatUrl3='" + adStatUrl3 + '\'' +
                ", fullendtime=" + fullendtime +
                ", downloading=" + downloading +
                '}';
    }
}
