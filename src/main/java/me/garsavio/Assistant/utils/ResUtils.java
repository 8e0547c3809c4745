package me.garsavio.Assistant.utils;

import android.content.Context;

public class ResUtils {

    /**
     * Density-independent pixels to whole pixels on this screen, rounded.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
