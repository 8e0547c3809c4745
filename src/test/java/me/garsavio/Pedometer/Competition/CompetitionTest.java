/*
 * Drives the competition tab fragment inside a plain FragmentActivity, against a local backend
 * server seeded per test. setUp points the network config at that server and shifts the default
 * time zone so local time is about noon, inside today's match. It also clears the card set and
 * sets the user's own steps to 5000. Tests log in by writing the stored user, then read friend
 * cards, the state card over the list and the dialogs, waiting on asynchronous work with await.
 * tearDown destroys the host and restores the time zone.
 */
package me.garsavio.Pedometer.Competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.Competition.Dialog.StatisticCardDialog;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CompetitionTest.App.class)
public class CompetitionTest {

    /** A 1x1 PNG, the share picture on the image host. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The app base, as PedometerApp extends it. */
    public static class App extends GarsavioApp {
        @Override
        public void onCreate() {
            super.onCreate();
            // Sugar ORM has to be initialised before any code run by these tests stores or reads
            // records through it.
            SugarContext.init(this);
        }
    }

    /**
     * The query asks for the friends of union id u0, the id that login() stores, so the route only
     * matches requests made as that user.
     */
    private static final String FRIENDS = "/api/pedometer/friends/?union_id=u0";
    /**
     * Against the user's own 5000 steps, one friend is 2000 ahead with 7000 and the other 2000
     * behind with 3000.
     */
    private static final String TWO_FRIENDS = "{\"friends\": [{\"union_id\": \"u1\", \"nickname\": \"Ann\", \"steps\": 7000},"
            + " {\"union_id\": \"u2\", \"nickname\": \"Bob\", \"steps\": 3000}]}";

    private Application mApp;
    private BackendServer mBackend;
    /**
     * TimeZone.setDefault changes a JVM-wide setting, so the original zone is saved here and
     * restored in tearDown.
     */
    private TimeZone mZone;
    private ActivityController<FragmentActivity> mHost;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ToastHelper.init(mApp);
        mBackend = BackendServer.start();
        mBackend.put(WechatAccountUtils.LOGIN_PATH, "{\"union_id\": \"u0\", \"nickname\": \"Me\"}");
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
        // Today's match runs until 21:00: the tests run at about noon, local time.
        mZone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the UTC hour. At 15:00 UTC the zone is GMT-3, and at 03:00 UTC it
        // is GMT+9; either way local time is noon. "%+d" always writes a sign, so hour 12 gives
        // "GMT+0". Hours 0 to 23 give offsets from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
        // The card set is cleared so that cards cached by an earlier test cannot show up here.
        CardSet.getInstance().clear();
        // The user's own step count starts at 5000 in every test.
        StepCounterManager.getInstance().updateStepCount(5000);
    }

    @After
    public void tearDown() {
        // No tab outlives its test to answer the next test's login.
        if (mHost != null) {
            // Destroying the host stops its tab from reacting to the next test's login.
            mHost.pause().stop().destroy();
        }
        TimeZone.setDefault(mZone);
        mBackend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Works like NewsScreensTest's await: up to 10 s of looper idles and 10 ms sleeps, then
        // one final check that fails the test if the condition is still false.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void login() {
        // The union id u0 matches the FRIENDS query and the login answer seeded in setUp.
        PreferenceUtils.set(mApp, "wechat_user", "{\"union_id\": \"u0\", \"nickname\": \"Me\"}");
    }

    /** Tab 1 in a plain host activity, resumed. */
    private PedometerCompetitionFragment showTab() {
        // Only one host is kept. A second call in the same test would replace mHost, and tearDown
        // would never destroy the first host.
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = mHost.get();
        PedometerCompetitionFragment tab = new PedometerCompetitionFragment();
        // commitNow adds the fragment synchronously, so its view exists when this method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static ListView cards(PedometerCompetitionFragment tab) {
        return tab.getView().findViewById(R.id.pedometer_competition_listview);
    }

    /** The match card of the friend of that name on screen, or null. */
    private static View card(PedometerCompetitionFragment tab, String friend) {
        ListView list = cards(tab);
        // Only rows attached to the list are searched, not every adapter item, so a card scrolled
        // out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.card_textview_friend_name);
            if (name != null && friend.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The button of the state card (inactive or invite) over the list. */
    private static TextView stateButton(PedometerCompetitionFragment tab) {
        ViewGroup layout = (ViewGroup) tab.getView();
        // The state card is expected to be the fragment root's last child. This returns null if
        // that child has no button, which is what the waits poll on.
        return layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.card_textview_button);
    }

    @Test
    public void friendsShowOneMatchCardEachWithTheLeader() throws Exception {
        login();
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab = showTab();

        await(() -> card(tab, "Ann") != null && card(tab, "Bob") != null);
        View ann = card(tab, "Ann");
        // Each card shows both step counts, and the result line states the gap: 7000 - 5000 = 2000
        // in the friend's favour.
        assertEquals("5000步", text(ann, R.id.card_textview_steps_me));
        assertEquals("7000步", text(ann, R.id.card_textview_steps_friend));
        assertEquals("Ann领先你2000步，出去溜达溜达灭了TA！", text(ann, R.id.card_textview_result));
        assertEquals("你已领先2000步，Bob被甩在身后！", text(card(tab, "Bob"), R.id.card_textview_result));
        // Two friends yield an adapter count of 4.
        assertEquals(4, cards(tab).getAdapter().getCount());
    }

    @Test
    public void stepBroadcastChangesOwnCount() throws Exception {
        login();
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab = showTab();
        await(() -> card(tab, "Ann") != null);

        // The broadcast tells the tab to reread the manager's count, now 8000.
        StepCounterManager.getInstance().updateStepCount(8000);
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent(GarsavioIntent.stepCounterStepsChanged));
        await(() -> "8000步".equals(text(card(tab, "Ann"), R.id.card_textview_steps_me)));
        // 8000 against the friend's 7000 turns the 2000 deficit into a 1000 lead.
        assertEquals("你已领先1000步，Ann被甩在身后！", text(card(tab, "Ann"), R.id.card_textview_result));
    }

    @Test
    public void loadingDialogShowsWhileFriendsLoad() throws Exception {
        login();
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab;
        // The stand-in answers nothing while the test holds it.
        synchronized (mBackend) {
            tab = showTab();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(tab.getFragmentManager().findFragmentByTag("loading_dialog"));
        }
        await(() -> tab.getFragmentManager().findFragmentByTag("loading_dialog") == null);
    }

    @Test
    public void failedFriendsRequestKeepsCachedCards() throws Exception {
        login();
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab = showTab();
        await(() -> card(tab, "Ann") != null);

        // With the server stopped, the reload has to fail. The test waits for the dialog to close
        // and an error toast to appear.
        mBackend.stop();
        tab.reload();
        await(() -> tab.getFragmentManager().findFragmentByTag("loading_dialog") == null
                && ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cards loaded before the failure must still be visible and listed.
        assertEquals(View.VISIBLE, cards(tab).getVisibility());
        assertNotNull(card(tab, "Ann"));
        assertNotNull(card(tab, "Bob"));
    }

    @Test
    public void noFriendsShowsInviteCardWhoseInviteSharesToWechat() throws Exception {
        login();
        mBackend.put(FRIENDS, "{\"friends\": []}");
        mBackend.putMedia("/media/image/competition_share.png", PNG);
        AtomicInteger shared = new AtomicInteger();
        // Counts shareSucceed broadcasts on the local bus, so the test can require exactly one
        // share.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared.incrementAndGet();
            }
        }, new IntentFilter(GarsavioIntent.shareSucceed));
        PedometerCompetitionFragment tab = showTab();
        await(() -> stateButton(tab) != null);
        // With no friends the list is hidden and the state card offers an invite.
        assertEquals(View.INVISIBLE, cards(tab).getVisibility());
        assertEquals(mApp.getString(R.string.pedometer_competition_invite), stateButton(tab).getText().toString());

        stateButton(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share panel is found under the fragment's own TAG.
        GarsavioShareDialog panel = (GarsavioShareDialog) tab.getFragmentManager().findFragmentByTag(PedometerCompetitionFragment.TAG);
        panel.getView().findViewById(R.id.sns_weixin_session).performClick();
        // The share picture comes from the image host first.
        await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        // setup on the WeChat entry activity finishes the share and must send exactly one success
        // broadcast.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        assertEquals(1, shared.get());
    }

    @Test
    public void loggedOutShowsInactiveCardWhoseBindLogsInThroughWechat() throws Exception {
        // No login() call here, so the tab starts logged out and offers to bind WeChat.
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab = showTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.pedometer_competition_bind_weixin), stateButton(tab).getText().toString());
        assertEquals(View.INVISIBLE, cards(tab).getVisibility());

        stateButton(tab).performClick();
        // WeChat's screen in front: the login answer arrives with the tab's screen stopped.
        mHost.pause().stop();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        await(() -> User.getInstance().isLoggedIn());
        // The cards only have to appear after the host is restarted and resumed.
        mHost.restart().resume();
        await(() -> card(tab, "Ann") != null);
        assertEquals("Me", User.getInstance().getNickname());
        assertEquals(PreferenceUtils.get(mApp, "z13", ""),
                mBackend.calls(WechatAccountUtils.LOGIN_PATH).get(0).form.get("code"));
    }

    @Test
    public void cardDetailAfterALoginInTheTabOpensTheMatchStatisticsOfTheNewUser() throws Exception {
        mBackend.put(FRIENDS, TWO_FRIENDS);
        PedometerCompetitionFragment tab = showTab();
        shadowOf(Looper.getMainLooper()).idle();
        // The login happens through the tab's own bind button, not through login(), so the detail
        // must use the new user's id.
        stateButton(tab).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        await(() -> card(tab, "Ann") != null);

        ListView list = cards(tab);
        View ann = card(tab, "Ann");
        // performItemClick takes an adapter position: the first visible position plus the view's
        // index among the attached children.
        list.performItemClick(ann, list.getFirstVisiblePosition() + list.indexOfChild(ann), 0);
        ViewGroup layout = (ViewGroup) tab.getView();
        // The detail card is added as the last child of the fragment's root.
        View detail = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("PK Ann", text(detail, R.id.contest_tv_card_title));
        detail.findViewById(R.id.card_iv_detail_information).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // idleFor advances the main looper's clock by 500 ms, so tasks posted with a delay run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> mBackend.calls("/api/pedometer/pk_sum/").size() == 1);
        // The statistics request pairs the logged-in user (union_id0 = u0) with the chosen friend
        // (union_id1 = u1).
        assertEquals("u0", mBackend.calls("/api/pedometer/pk_sum/").get(0).query.get("union_id0"));
        assertEquals("u1", mBackend.calls("/api/pedometer/pk_sum/").get(0).query.get("union_id1"));
    }

    @Test
    public void statisticsDialogShowsTheMatchSummary() throws Exception {
        // The route key includes the query for u0 and u1, the same pair passed to setUnionIds
        // below.
        mBackend.put("/api/pedometer/pk_sum/?union_id0=u0&union_id1=u1", "{\"succeed\": true, \"result\": ["
                + "{\"win_num\": 3, \"win_succ_num\": 2, \"step_max\": 12000},"
                + "{\"win_num\": 1, \"win_succ_num\": 1, \"step_max\": 9000}]}");
        Activity host = Robolectric.setupActivity(Activity.class);
        StatisticCardDialog dialog = new StatisticCardDialog();
        dialog.setUnionIds("u0", "u1");
        // Arguments come before the dialog is created, as for any fragment.
        dialog.setArguments(new Bundle());
        dialog.show(host.getFragmentManager(), "statistic");
        // Advancing the clock by 500 ms runs delayed work in the dialog before the rate is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextView rate = dialog.getView().findViewById(R.id.card_textview_rate);
        await(() -> "75%".equals(rate.getText().toString()));
        // The first result entry's step_max of 12000 is expected in the user's own maximum field.
        assertEquals("12000", ((TextView) dialog.getView().findViewById(R.id.card_textview_stepmax_me)).getText().toString());
    }
}
