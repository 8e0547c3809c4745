package com.pelbedex.sdk.ad.tool;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Pixels for a dip value on this screen, rounded.
	 */
	public static final int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
