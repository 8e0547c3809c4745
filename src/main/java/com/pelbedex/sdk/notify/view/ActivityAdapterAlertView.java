package com.pelbedex.sdk.notify.view;

import android.app.Activity;
import android.os.Bundle;

import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.sys.BaseActivityAdapter;
import com.pelbedex.sdk.base.view.JumpView;

/**
 * Shows a type 9 push (text alert) in BaseActivity; the content comes as JSON under CyContent's
 * simple class name.
 */
public class ActivityAdapterAlertView extends BaseActivityAdapter {

	@Override
	public JumpView createView(Activity activity, Bundle bundle) {
		CyContent content = (CyContent) CyContent.objectWithJsonStr(
				bundle.getString(CyContent.class.getSimpleName()), CyContent.class);
		if (content == null) {
			return null;
		}
		AlertView view = new AlertView(activity);
		view.initByAdContent(content);
		return view;
	}
}
