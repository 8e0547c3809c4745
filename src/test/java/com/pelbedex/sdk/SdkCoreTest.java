/*
 * Drives the ad SDK under Robolectric against a local AdServer that AdServerRule starts for each
 * test, then checks what the server recorded and what the SDK kept. The SDK works off the test
 * thread, so each check first polls with AdServerRule.await and then reads rule.server.hits by
 * request path.
 */
package com.pelbedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.manager.AdStartManager;
import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.base.cache.SprCache;
import com.pelbedex.sdk.base.task.Task;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.adserver.AdServer;

/**
 * Init, a request to the stand-in and its reply, the task queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkCoreTest {

	/**
	 * Public and reassigned in the second test, so later reads of rule.server see the restarted
	 * server.
	 */
	@Rule
	public AdServerRule rule = new AdServerRule(true);

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fullScreenRequestCarriesPublisherAndDeviceAndStoresTheAds() throws Exception {
		CyysSdk.initSdkConfig(context, false);
		AdSdk.setPublisherId("71");
		AdSdk.initSdkConfig(context);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdSdk.showFullScreenStartView("71", activity, "500", null);

		// The reply from the fixture data holds the ads f1 and f2, so a count of 2 means the reply
		// was parsed and stored.
		AdServerRule.await(20, () -> AdStartManager.getFullScreenAdNum(context) == 2);
		List<AdServer.Hit> hits = rule.server.hits("fullreq");
		assertEquals(1, hits.size());
		String body = hits.get(0).body;
		// fullaoids is an empty list because no full-screen ad is held yet when this first request
		// is built.
		assertTrue(body, body.startsWith("version=3.0&testmode=0&sdkversion=4.0.0&imei=")
				&& body.contains("&model=") && body.contains("&pkg=me.garsavio.Pedometer")
				&& body.contains("&adtype=4") && body.contains("&publisherid=71") && body.contains("&fullaoids=[]"));
		assertEquals("[\"f1\",\"f2\"]", AdStartManager.getAllIds(context));
	}

	@Test
	public void statTaskPostedWhileServerIsDownIsSentAfterTheNextRequestWithTheReplysTasks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Kept so the restarted server listens on the same port and statUrl, built from the old
		// host, still reaches it.
		int port = rule.server.port();
		String statUrl = rule.server.host() + "stat/show?aoid=x1";
		rule.server.stop();

		// With the server stopped the send fails, and the task is kept under "adtasks" in
		// SprCache, which the await waits for.
		AdTaskProcesser.tryToProcessTask(context, new Task("2", statUrl, "&publisherid=69", 0));
		AdServerRule.await(20, () -> SprCache.getSprString(context, "adtasks", null) != null);

		rule.server = AdServer.start(port);
		rule.server.load(new File("src/test/resources/adserver"));
		rule.server.addTask(new JSONObject().put("type", "2").put("url", rule.server.host() + "stat/task?id=t1")
				.put("params", "&taskid=t1"));
		// This request is what sends the queued task and the task carried in its own reply.
		AdSdk.showInsertView("69", activity, "600", null);

		AdServerRule.await(20, () -> rule.server.hits("stat/show?aoid=x1").size() == 1);
		AdServerRule.await(5, () -> rule.server.hits("stat/task?id=t1").size() == 1);
		assertTrue(rule.server.hits("stat/task?id=t1").get(0).body.endsWith("&taskid=t1"));
		assertTrue(rule.server.hits("stat/show?aoid=x1").get(0).body.contains("&publisherid=69"));
		// An empty list left in "adtasks" shows both tasks went out and none was kept for another
		// try.
		AdServerRule.await(20, () -> "[]".equals(SprCache.getSprString(context, "adtasks", null)));
	}
}
