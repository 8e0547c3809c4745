package com.pelbedex.sdk.tool.sys;

import android.content.Context;
import android.util.TypedValue;

public class UiUtil {

	/**
	 * Pixels for the given dip value on this screen.
	 */
	public static final float getDip(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
