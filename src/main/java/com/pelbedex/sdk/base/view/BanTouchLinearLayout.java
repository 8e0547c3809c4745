package com.pelbedex.sdk.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps every touch it gets, so touches on its empty parts never reach the
 * views below it.
 */
public class BanTouchLinearLayout extends LinearLayout {

	public BanTouchLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}
}
