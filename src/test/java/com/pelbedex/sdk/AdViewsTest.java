/*
 * Checks SDK flows beyond the demo screens against the loaded ad server of AdServerRule: banner
 * web clicks, insert APK clicks, push notifications, the offer wall's tabs and the points for
 * opening an offer app. hostClasses redirects the SDK's activities and services to MyFtActivity
 * and MyFtService, so a started intent names the host class and carries the real adapter or task
 * in an extra. Robolectric only records such starts, so the tests build the activity or service by
 * hand from the captured intent and then await the stats it posts to the server.
 */
package com.pelbedex.sdk;

import static com.pelbedex.sdk.AdServerRule.await;
import static com.pelbedex.sdk.AdServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbedex.FtSdkAndroid4.MyFtActivity;
import com.pelbedex.FtSdkAndroid4.MyFtService;
import com.pelbedex.FtSdkAndroid4.TestSingleBanner;
import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.AdStatusListener;
import com.pelbedex.sdk.ad.click.ActivityAdapterAdClickBrowser;
import com.pelbedex.sdk.ad.click.ServiceTaskAdApkInstall;
import com.pelbedex.sdk.ad.view.AdBannerView;
import com.pelbedex.sdk.ad.view.AdInsertView;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.notify.NotifyConfig;
import com.pelbedex.sdk.notify.NotifySdk;
import com.pelbedex.sdk.wall.OfferConfig;
import com.pelbedex.sdk.wall.OfferSdk;
import com.pelbedex.sdk.wall.view.ServiceTaskOfferApkInstall;
import com.pelbedex.sdk.wall.view.WallListView;
import com.pelbedex.sdk.wall.view.WallSelectTitle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Ad clicks, push notifications and the offer wall against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdViewsTest {

	@Rule
	public AdServerRule rule = new AdServerRule(true);

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs before each test so that any click launches the host activity or service, with the
	 * SDK's own adapter or task name carried in the intent.
	 */
	@Before
	public void hostClasses() {
		CyysSdk.setNewBaseActivityClassName(MyFtActivity.class);
		CyysSdk.setNewBaseServiceClassName(MyFtService.class);
	}

	@Test
	public void webClickOpensTheBrowserAdapterWhichPostsTheClickStat() throws Exception {
		ActivityController<TestSingleBanner> controller = Robolectric.buildActivity(TestSingleBanner.class).setup();
		TestSingleBanner demo = controller.get();
		// The banner must have shown b1 before it is clicked, otherwise there is no ad to open.
		await(20, () -> rule.server.hits("stat/show?aoid=b1").size() == 1);

		find(demo.getWindow().getDecorView(), AdBannerView.class).performClick();

		// The started activity is only recorded; it must target MyFtActivity and carry
		// ActivityAdapterAdClickBrowser under BaseActivity.adapterKey.
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(MyFtActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ActivityAdapterAdClickBrowser.class.getName(), intent.getStringExtra(BaseActivity.adapterKey));
		// Building the host activity from that intent runs the browser adapter, whose WebView must
		// have loaded files/page.html from the server.
		Activity browser = Robolectric.buildActivity(MyFtActivity.class, intent).setup().get();
		WebView web = find(browser.getWindow().getDecorView(), WebView.class);
		String page = rule.server.host() + "files/page.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// The shadow WebView loads nothing, so onPageFinished is fired by hand; the click stat for
		// b1 with publisher 69 is expected only after it.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);

		await(10, () -> rule.server.hits("stat/click?aoid=b1").size() == 1);
		assertTrue(rule.server.hits("stat/click?aoid=b1").get(0).body.contains("&publisherid=69"));
		controller.pause().stop().destroy();
	}

	@Test
	public void apkClickStartsTheDownloadTaskWhichPostsTheClickStat() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> events = new ArrayList<>();
		AdStatusListener listener = AdServerRule.recorder(events);
		// The first call fetches an insert ad for publisher 73 and slot 600 into the pool; the
		// second, after the success event, shows it.
		AdSdk.showInsertView("73", activity, "600", listener);
		await(20, () -> events.contains("onReceiveAdSuccess"));
		AdSdk.showInsertView("73", activity, "600", listener);
		await(10, () -> find(activity.getWindow().getDecorView(), AdInsertView.class) != null);
		AdInsertView insert = find(activity.getWindow().getDecorView(), AdInsertView.class);

		// Clicking the ad image starts a service whose task extra names ServiceTaskAdApkInstall.
		find(insert, ImageView.class).performClick();

		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ServiceTaskAdApkInstall.class.getName(), intent.getStringExtra(BaseService.taskKey));
		// The recorded service intent is run through MyFtService with start id 1; the task must
		// post two click stats for i1, cpatype=2 then cpatype=3, and download files/app.apk
		// exactly once.
		Robolectric.buildService(MyFtService.class, intent).create().startCommand(0, 1);
		await(10, () -> rule.server.hits("stat/click?aoid=i1").size() == 2);
		assertTrue(rule.server.hits("stat/click?aoid=i1").get(0).body.contains("&publisherid=73&cpatype=2"));
		assertTrue(rule.server.hits("stat/click?aoid=i1").get(1).body.contains("&cpatype=3"));
		assertEquals(1, rule.server.hits("files/app.apk").size());
	}

	@Test
	public void pushOfTypeFiveGivesAStatusBarNotification() throws Exception {
		// The publisher id must be set before startShowNotify, since the pushreq body is expected
		// to begin with version, publisherid=69 and sdkversion.
		NotifyConfig.publisherId = "69";
		NotifySdk.startShowNotify(app, false, 120);
		Robolectric.buildService(MyFtService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear within 20 s, with the ticker text of the push
		// record, followed by a show stat for p1.
		await(20, () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Push one", notification.tickerText.toString());
		assertTrue(rule.server.hits("pushreq").get(0).body.startsWith("version=1.0&publisherid=69&sdkversion=1.2.1"));
		await(10, () -> rule.server.hits("stat/show?aoid=p1").size() == 1);
	}

	@Test
	public void offerWallListsTheAppsUnderTheirTabs() throws Exception {
		OfferConfig.publisherId = "69";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The wall is created directly on a plain activity; setCaller comes before notifyToShow,
		// which starts loading the list.
		WallListView wall = new WallListView(activity);
		wall.setCaller(activity);
		wall.notifyToShow();

		// The wait is for a ListView with an adapter set, not just the ListView, before any items
		// are read.
		await(20, () -> find(wall, ListView.class) != null && find(wall, ListView.class).getAdapter() != null);
		ListView list = find(wall, ListView.class);
		WallSelectTitle game = find(wall, WallSelectTitle.class);
		// The tool tab is taken as the third child of the game tab's parent, so this relies on the
		// layout's tab order.
		View tool = ((android.view.ViewGroup) game.getParent()).getChildAt(2);
		assertEquals("game", game.getText().toString());
		assertEquals("tool", ((WallSelectTitle) tool).getText().toString());
		assertEquals("w1", ((CyContent) list.getAdapter().getItem(0)).getAoid());
		assertEquals(1, list.getAdapter().getCount());

		// Switching tabs replaces the list's content at once, without an await, so the first item
		// becomes w2.
		tool.performClick();
		assertEquals("w2", ((CyContent) list.getAdapter().getItem(0)).getAoid());
	}

	@Test
	public void openingAnOfferAppWhoseAdHasNoValueGivesZeroPoints() throws Exception {
		List<Integer> offers = new ArrayList<>();
		// The listener records the points of each status call; the finally block clears the static
		// listener even if openSuccess throws.
		OfferSdk.statusListener = (success, offer) -> offers.add(offer);
		// The vars carry the click stat URL, the package name and the ad as CyContent JSON with
		// aoid w3 and adViewType 7 but no value field.
		Bundle vars = new Bundle();
		vars.putString("downloadclickstat", rule.server.host() + "stat/click?aoid=w3");
		vars.putString("downloadpkgname", "com.example.spacegame");
		vars.putString(CyContent.class.getName(), "{\"aoid\": \"w3\", \"adViewType\": \"7\"}");
		ServiceTaskOfferApkInstall task = new ServiceTaskOfferApkInstall();
		task.init(app, vars);
		try {
			task.openSuccess("com.example.spacegame");
		} finally {
			OfferSdk.statusListener = null;
		}

		// Opening the app must report exactly one offer worth 0 points and post the click stat for
		// w3 once.
		assertEquals(1, offers.size());
		assertEquals(0, (int) offers.get(0));
		await(10, () -> rule.server.hits("stat/click?aoid=w3").size() == 1);
	}
}
