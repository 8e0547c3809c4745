/*
 * Robolectric tests that each follow one SDK path and check the result it gives: JSON mapping in
 * OrmJsonObject, the bitmap cache, full-screen and insert ad storage, click pages, notification
 * alarms, the offer wall, downloads, the APK install service and the task queue. Tests that need
 * the network use the AdServer from AdServerRule, shape its replies with setListField or addTask,
 * and poll with await until background work shows up. View checks use AdServerRule.find to search
 * a view tree for the first view of a class.
 */
package com.pelbedex.sdk;

import static com.pelbedex.sdk.AdServerRule.await;
import static com.pelbedex.sdk.AdServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pelbedex.FtSdkAndroid4.MyFtActivity;
import com.pelbedex.FtSdkAndroid4.TestSingleBanner;
import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.click.AdClickFullScreenWebView;
import com.pelbedex.sdk.ad.click.ServiceTaskAdApkInstall;
import com.pelbedex.sdk.ad.manager.AdStartManager;
import com.pelbedex.sdk.ad.task.AdTaskManager;
import com.pelbedex.sdk.ad.view.AdBannerView;
import com.pelbedex.sdk.ad.view.AdFullScreenStartView;
import com.pelbedex.sdk.base.cache.BitmapCache;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.orm.OrmJsonObject;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.notify.NotifySdk;
import com.pelbedex.sdk.tool.net.HttpUtil;
import com.pelbedex.sdk.wall.OfferConfig;
import com.pelbedex.sdk.wall.view.WallListView;
import com.pelbedex.sdk.wall.view.WallSelectTitle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The slips mended in the SDK, each through the path where it gave a wrong result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkSlipsTest {

	/**
	 * Target type for the OrmJsonObject mapping tests; its public fields are filled from JSON keys
	 * of the same name.
	 */
	public static class Flags extends OrmJsonObject {
		public boolean on;
		public int count;
		public Map<String, Integer> counts;
	}

	@Rule
	public AdServerRule rule = new AdServerRule(true);

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads image bytes from the server's fixture folder, so cache and download tests need no
	 * network.
	 */
	private static byte[] image(String name) throws Exception {
		return Files.readAllBytes(Paths.get("src/test/resources/adserver", name));
	}

	@Test
	public void jsonBooleansAndNumbersMapOneToTrue() {
		// The JSON gives the boolean a number and the int a boolean: 1 must become true, and true
		// must become 1.
		Flags flags = (Flags) OrmJsonObject.objectWithJsonStr("{\"on\":1,\"count\":true}", Flags.class);

		assertTrue(flags.on);
		assertEquals(1, flags.count);
	}

	@Test
	public void jsonArrayIntoAMapKeepsTheValueType() {
		// A JSON array mapped into a Map is keyed by index as a string, so [5,7] gives "1" mapped
		// to the Integer 7.
		Flags flags = (Flags) OrmJsonObject.objectWithJsonStr("{\"counts\":[5,7]}", Flags.class);

		assertEquals(Integer.valueOf(7), flags.counts.get("1"));
	}

	@Test
	public void bitmapCacheWritesUnderTheStorageRootOnce() throws Exception {
		BitmapCache.saveBitmapToCache("http://ads.example/img/Icon.PNG", image("icon.png"));

		// The file name is the one the cache derives from the URL, and the read back must find the
		// same file.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".hqsb/adimage/fractalicon.png").isFile());
		assertNotNull(BitmapCache.getBitmapFromCache("http://ads.example/img/Icon.PNG"));
	}

	@Test
	public void cptInsertAdStaysInThePool() throws Exception {
		// Sets priceType to 1 on the listed ads, the price type the test name calls CPT; such an
		// ad must still be there for the second show call.
		rule.server.setListField("priceType", "1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> events = new ArrayList<>();
		AdSdk.showInsertView("73", activity, "600", AdServerRule.recorder(events));
		await(20, () -> events.contains("onReceiveAdSuccess"));

		// With no new reply awaited, true here means the ad shown first stayed in the pool.
		assertTrue(AdSdk.showInsertView("73", activity, "600", null));
	}

	@Test
	public void fullScreenAdFallsBackToTheImageOfTheOtherOrientation() throws Exception {
		// Only adViewUrl3 is set, and endTime is far ahead because a stored full-screen ad without
		// one is dropped, as the test further down shows.
		CyContent ad = (CyContent) CyContent.objectWithJsonStr("{\"aoid\":\"h1\",\"adViewType\":\"4\","
				+ "\"adViewUrl3\":\"http://ads.example/hor.png\",\"endTime\":\"2099-12-31\"}", CyContent.class);
		// Cached in advance so the view can show the image without a download.
		BitmapCache.saveBitmapToCache(ad.getAdViewUrl3(), image("hor.png"));
		AdStartManager.addFullScreenAdInfo(app, ad);
		AdSdk.initSdkConfig(app);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		assertTrue(AdSdk.showFullScreenStartView("71", activity, "500", null));

		// Passes only once the full-screen view holds an ImageView with a real bitmap, so a blank
		// view fails after the timeout.
		await(10, () -> {
			AdFullScreenStartView view = find(activity.getWindow().getDecorView(), AdFullScreenStartView.class);
			ImageView content = view == null ? null : find(view, ImageView.class);
			return content != null && content.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) content.getDrawable()).getBitmap() != null;
		});
	}

	@Test
	public void fullScreenClickPageLoadsTheUrlSetAfterCreation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdClickFullScreenWebView view = new AdClickFullScreenWebView(activity);

		// Called after the constructor, so the WebView must load a URL that was not there when it
		// was built.
		view.setHtml5Url("http://ads.example/page.html");

		assertEquals("http://ads.example/page.html", shadowOf(find(view, WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void webClickWithoutTheAdapterActivityPostsTheClickStatFromTheInPlaceBrowser() throws Exception {
		// Clearing the adapter activity name and removing both activities leaves the SDK only its
		// in-place browser for the click.
		CyysSdk.setNewBaseActivityClassName(null);
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, BaseActivity.class));
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, MyFtActivity.class));
		ActivityController<TestSingleBanner> controller = Robolectric.buildActivity(TestSingleBanner.class).setup();
		TestSingleBanner demo = controller.get();
		await(20, () -> rule.server.hits("stat/show?aoid=b1").size() == 1);

		find(demo.getWindow().getDecorView(), AdBannerView.class).performClick();
		await(5, () -> find(demo.getWindow().getDecorView(), WebView.class) != null);
		WebView web = find(demo.getWindow().getDecorView(), WebView.class);
		// Robolectric's WebView does not load pages, so the test calls onPageFinished by hand to
		// reach the code that posts the click stat.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

		await(10, () -> rule.server.hits("stat/click?aoid=b1").size() == 1);
		controller.pause().stop().destroy();
	}

	@Test
	public void notificationsRepeatEveryRepeatMinutes() {
		NotifySdk.startShowNotify(app, true, 30);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
		assertEquals(30 * 60 * 1000L, shadowOf(am).getNextScheduledAlarm().interval);
	}

	@Test
	public void storedFullScreenAdWithoutEndTimeIsDropped() {
		AdStartManager.addFullScreenAdInfo(app,
				(CyContent) CyContent.objectWithJsonStr("{\"aoid\":\"n1\",\"adViewType\":\"4\"}", CyContent.class));

		// The ad has no endTime, so it is neither returned nor listed among the stored ids.
		assertNull(AdStartManager.getFullScreenAdInfo(app));
		assertEquals("[]", AdStartManager.getAllIds(app));
	}

	@Test
	public void offerWallWithOnlyEmptyTabNamesBuildsNoTab() throws Exception {
		// The only tab name in the reply is an empty string, so no tab strip may be built.
		rule.server.setListField("apptypename", new JSONArray("[\"\"]"));
		OfferConfig.publisherId = "69";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WallListView wall = new WallListView(activity);
		wall.setCaller(activity);
		wall.notifyToShow();

		await(20, () -> find(wall, ListView.class) != null && find(wall, ListView.class).getAdapter() != null);
		assertNull(find(wall, WallSelectTitle.class));
	}

	@Test
	public void offerWallThatCannotReachTheServerHidesTheProgressBar() throws Exception {
		// Port 1 on the loopback address has no listener here, so every wall request fails at
		// once.
		com.pelbedex.sdk.base.config.Config.serverHost = "http://127.0.0.1:1/cyad/";
		OfferConfig.publisherId = "69";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WallListView wall = new WallListView(activity);
		wall.setCaller(activity);
		wall.notifyToShow();

		await(20, () -> find(wall, ProgressBar.class).getVisibility() == View.GONE);
	}

	@Test
	public void downloadAnsweredWithNotFoundFailsAndKeepsTheFile() throws Exception {
		File file = new File(app.getCacheDir(), "offer.apk");
		// The file is filled with known bytes first, so its length shows whether the failed
		// download touched it.
		Files.write(file.toPath(), image("icon.png"));

		// The fixture server has no file at this path and answers with not found, so the download
		// must report failure.
		assertFalse(HttpUtil.downloadDataToFile(app, rule.server.host() + "files/missing.apk", file, null));
		assertEquals(image("icon.png").length, file.length());
	}

	@Test
	public void repeatedApkClickAfterTheDownloadOpensTheInstallerAgain() throws Exception {
		Intent start = new Intent().putExtra(BaseService.taskKey, ServiceTaskAdApkInstall.class.getName())
				.putExtra("downloadurl", rule.server.host() + "files/app.apk")
				.putExtra("downloadpkgname", "com.example.app")
				.putExtra("downloadclickstat", rule.server.host() + "stat/click?aoid=i1");
		ServiceController<BaseService> service = Robolectric.buildService(BaseService.class, start).create()
				.startCommand(0, 1);
		// Reading the next started activity also takes it off the list, so the read after the
		// second command sees only that command's activity.
		await(10, () -> shadowOf(app).getNextStartedActivity() != null);

		// Same intent with start id 2, standing for a second click after the download already ran.
		service.withIntent(start).startCommand(0, 2);

		// Read without waiting, so the second command must have started the installer by the time
		// startCommand returns.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		service.destroy();
	}

	@Test
	public void tasksQueuedOneAfterAnotherAreEachKeptOnce() {
		AdTaskManager.addTask(app, new Task("2", "http://ads.example/stat/1", null, 0));
		AdTaskManager.addTask(app, new Task("2", "http://ads.example/stat/2", null, 0));

		// Two different tasks added one after the other must both be in the queue, and only once
		// each.
		assertEquals(2, AdTaskManager.getAndClearAllTasks(app).size());
	}
}
