package com.pelbedex.sdk.base.tool;

import android.content.res.Resources;

public class Tool {

	/**
	 * A pixel size turned into dips for this screen, rounded.
	 */
	public static final int pxToDip(int px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Stat parameter naming the kind of user action on an offer: 1 page opened, 2 download
	 * clicked, 3 app installed, 4 app opened.
	 */
	public static final String cpatype(int type) {
		return "&cpatype=" + type;
	}
}
