/*
 * Helper routines for drawing ads. Two fixed colour tables can be tinted by averaging each entry
 * with a caller-given colour, and each call returns a new array, so the static tables stay
 * unchanged. Close-button bitmaps are loaded from assets and scaled to a square sized from the
 * screen.
 */
package com.pelbedex.sdk.ad.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelbedex.sdk.tool.bitmap.BitmapUtil;
import com.pelbedex.sdk.tool.device.DeviceUtil;

/**
 * 广告工具类
 */
public class AdTool {

    /**
     * These sixteen ARGB entries are never written. The reset methods copy them and return blended
     * copies.
     */
    private static final int[] basicColors = {0xFFA0A0A0, 0xFF888888, 0xFF777777, 0xFF666666, 0xFF555555, 0xFF444444,
            0xFF333333, 0xFF222222, 0xFF111111, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
            0xFF000000,};

    private static final int[] bkgColors = {0xFFA0A0A0, 0xFF888888, 0xFF777777, 0xFF666666, 0xFF555555, 0xFF444444,
            0xFF333333, 0xFF222222, 0xFF111111, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
            0xFF000000,};

    /**
     * 微调基础颜色表
     */
    public static int[] resetBasicColors(int fixColor) {
        // Each channel of each entry is averaged with the same channel of fixColor using integer
        // division. For example, channel values 200 and 100 give 150, and 255 and 0 give 127. The
        // result always has the table's length.
        int[] fixBasicColors = new int[basicColors.length];
        for (int iNum = 0; iNum < fixBasicColors.length; iNum++) {
            fixBasicColors[iNum] = basicColors[iNum];
            // 混入值颜色的A\R\G\B分量
            int fixColorA = Color.alpha(fixColor);
            int fixColorR = Color.red(fixColor);
            int fixColorG = Color.green(fixColor);
            int fixColorB = Color.blue(fixColor);
            // 基础颜色表项的A\R\G\B分量
            int itemColorA = Color.alpha(fixBasicColors[iNum]);
            int itemColorR = Color.red(fixBasicColors[iNum]);
            int itemColorG = Color.green(fixBasicColors[iNum]);
            int itemColorB = Color.blue(fixBasicColors[iNum]);
            // 各分量取平均值,生成新颜色表项
            fixBasicColors[iNum] = Color.argb((fixColorA + itemColorA) / 2, (fixColorR + itemColorR) / 2,
                    (fixColorG + itemColorG) / 2, (fixColorB + itemColorB) / 2);
        }
        return fixBasicColors;
    }

    /**
     * 微调背景颜色表
     */
    public static int[] resetBkgColors(int fixColor) {
        // Same per-channel averaging as resetBasicColors, applied to bkgColors.
        int[] fixBkgColors = new int[bkgColors.length];
        for (int iNum = 0; iNum < fixBkgColors.length; iNum++) {
            fixBkgColors[iNum] = bkgColors[iNum];
            // 混入值颜色的A\R\G\B分量
            int fixColorA = Color.alpha(fixColor);
            int fixColorR = Color.red(fixColor);
            int fixColorG = Color.green(fixColor);
            int fixColorB = Color.blue(fixColor);
            // 背景颜色表项的A\R\G\B分量
            int itemColorA = Color.alpha(fixBkgColors[iNum]);
            int itemColorR = Color.red(fixBkgColors[iNum]);
            int itemColorG = Color.green(fixBkgColors[iNum]);
            int itemColorB = Color.blue(fixBkgColors[iNum]);
            // 各分量取平均值,生成新颜色表项
            fixBkgColors[iNum] = Color.argb((fixColorA + itemColorA) / 2, (fixColorR + itemColorR) / 2,
                    (fixColorG + itemColorG) / 2, (fixColorB + itemColorB) / 2);
        }
        return fixBkgColors;
    }

    /**
     * 创建关闭按钮
     */
    public static final Bitmap createCloseButton(Context context) {
        return createImageView(context, "ad_close_banner.png");
    }

    public static final Bitmap createCloseButton2(Context context) {
        return createImageView(context, "ad_close_fullscreen.png");
    }

    /**
     * Returns null for a null context, an empty path, or an asset that cannot be read. Otherwise
     * it returns the bitmap, scaled only when needed.
     */
    private static final Bitmap createImageView(Context context, String imagePath) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // The target side is a tenth of the shorter screen dimension, e.g. 1080 by 1920 gives min
        // 1080, then 108 pixels.
        int dimen = Math.min(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
        dimen /= 10;
        Bitmap iconBitmap = BitmapUtil.readBitmapFromAssets(context, "ad", imagePath);
        if (iconBitmap == null) {
            return null;
        }
        // Only the width is compared, so an image already 108 wide but of another height is
        // returned unscaled. Any other width is rescaled to a dimen by dimen square.
        if (iconBitmap.getWidth() != dimen) {
            iconBitmap = BitmapUtil.scaleBitmapToFillRect(iconBitmap, dimen, dimen, false);
        }
        return iconBitmap;
    }

}
