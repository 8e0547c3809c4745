/*
 * Drives the SDK's demo screens against the local ad server that AdServerRule starts for each
 * test, loaded with the records of src/test/resources/adserver. Each test starts a screen with
 * start, then uses await, which keeps running the main looper, to wait for server hits or views to
 * appear. It reads the demo's log TextView through log, and ends by pausing, stopping and
 * destroying the activity. The rule's after step then waits for the SDK's pending requests.
 */
package com.pelbedex.FtSdkAndroid4;

import static com.pelbedex.sdk.AdServerRule.await;
import static com.pelbedex.sdk.AdServerRule.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.sdk.AdServerRule;
import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.view.AdBannerView;
import com.pelbedex.sdk.ad.view.AdFullScreenStartView;
import com.pelbedex.sdk.ad.view.AdInsertView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The demo screens against the stand-in holding two ads of each kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DemoTest {

	@Rule
	public AdServerRule rule = new AdServerRule(true);

	/**
	 * setup takes the activity through create, start, resume and visible, so its views exist by
	 * the time the controller is returned.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * The log is the first TextView found depth first under the decor view, and the assertions
	 * expect the demo to write its callback names there.
	 */
	private static String log(Activity activity) {
		return find(activity.getWindow().getDecorView(), TextView.class).getText().toString();
	}

	@Test
	public void bannerShowsAnAdAndRotatesToTheNextAfterTheInterval() throws Exception {
		ActivityController<TestSingleBanner> demo = start(TestSingleBanner.class);
		AdBannerView banner = find(demo.get().getWindow().getDecorView(), AdBannerView.class);

		// Within 20 s the show stat for ad b1 must reach the server exactly once before the banner
		// image and the success callback for slot 700 are checked.
		await(20, () -> rule.server.hits("stat/show?aoid=b1").size() == 1);
		assertNotNull(find(banner, ImageView.class).getDrawable());
		assertTrue(log(demo.get()), log(demo.get()).contains("onShowAdSuccess700"));

		// A show stat for b2 proves the banner rotated; the 25 s limit counts from this call, not
		// from the first ad.
		await(25, () -> rule.server.hits("stat/show?aoid=b2").size() == 1);
		demo.pause().stop().destroy();
	}

	@Test
	public void fullScreenShowsTheStartAdAndClosesAfterItsTime() throws Exception {
		AdSdk.initSdkConfig(RuntimeEnvironment.getApplication());
		ActivityController<TestSingleFullScreenStartShow> demo = start(TestSingleFullScreenStartShow.class);
		View decor = demo.get().getWindow().getDecorView();

		await(20, () -> find(decor, AdFullScreenStartView.class) != null);
		// The first full-screen request's body must carry publisher id 71.
		assertTrue(rule.server.hits("fullreq").get(0).body.contains("&publisherid=71"));
		// The start view has to leave the tree again within 10 s, without any click, for the close
		// callback of slot 500 to be logged.
		await(10, () -> find(decor, AdFullScreenStartView.class) == null);
		assertTrue(log(demo.get()), log(demo.get()).contains("onAdFullScreenClose500"));
		demo.pause().stop().destroy();
	}

	@Test
	public void insertShowsThePooledAdOnTheSecondCall() throws Exception {
		ActivityController<TestInsert> demo = start(TestInsert.class);
		Button show = find(demo.get().getWindow().getDecorView(), Button.class);

		// The first click only fetches an ad into the insert pool, so the log shows show:false;
		// the second click shows the pooled ad as an AdInsertView with show:true.
		show.performClick();
		await(20, () -> log(demo.get()).contains("onReceiveAdSuccess600"));
		assertTrue(log(demo.get()), log(demo.get()).contains("show:false"));
		show.performClick();

		await(10, () -> find(demo.get().getWindow().getDecorView(), AdInsertView.class) != null);
		assertTrue(log(demo.get()), log(demo.get()).contains("show:true"));
		find(demo.get().getWindow().getDecorView(), AdInsertView.class).notifyToClose();
		demo.pause().stop().destroy();
	}

	@Test
	public void aReplyWithNoAdsReportsNoAdFill() throws Exception {
		// The rule's loaded server is swapped for an empty one on a new port, and
		// Config.serverHost must be pointed at it again because before() set it to the old host.
		rule.server.stop();
		rule.server = standin.adserver.AdServer.start(0);
		com.pelbedex.sdk.base.config.Config.serverHost = rule.server.host();
		ActivityController<TestInsert> demo = start(TestInsert.class);

		find(demo.get().getWindow().getDecorView(), Button.class).performClick();

		await(20, () -> log(demo.get()).contains("onReceiveAdFailad600 no_ad_fill"));
		demo.pause().stop().destroy();
	}
}
