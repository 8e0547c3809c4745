package com.pelbedex.sdk.base.sys;

import android.app.Activity;
import android.os.Bundle;

import com.pelbedex.sdk.base.view.JumpView;

/**
 * A screen BaseActivity can host: BaseActivity creates the subclass named in its intent (which
 * needs a public no-argument constructor) and shows the view it returns.
 */
public abstract class BaseActivityAdapter {

	/**
	 * The view to show for the intent's extras, or null to close the activity at once.
	 */
	public abstract JumpView createView(Activity activity, Bundle bundle);
}
