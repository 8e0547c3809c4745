package com.pelbedex.sdk.ad.view;

import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.manager.AdManager;
import com.pelbedex.sdk.base.data.CyContent;

/**
 * A view fed by an AdManager; called on the main thread.
 */
public interface AdNeeder {
	/**
	 * The CyContent.VIEW_* types this needer shows.
	 */
	String[] getCanReceiveAdType();

	void receiveAdContent(CyContent content);

	void receiveAdContentFailed(AdReceiveState state);

	/**
	 * Called by AdManager.addAdNeeder.
	 */
	void setAdManager(AdManager manager);
}
