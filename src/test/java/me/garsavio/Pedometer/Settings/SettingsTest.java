/*
 * Drives SettingsActivity under Robolectric against a local BackendServer. setUp points
 * NetworkConfig at a fresh server and zeroes StepDataReceiver's last sync time. open() builds the
 * screen and sets today's steps to 1234, walk() feeds the receiver directly, and restart()
 * destroys the screen and builds a new one, so switch states must come from saved preferences.
 * Server replies arrive asynchronously; await polls while idling the main looper. tearDown
 * destroys the screen before stopping the server so its receivers are removed.
 */
package me.garsavio.Pedometer.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.PedometerActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WelcomeActivity;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.medal.MyMedalActivity;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.cypedometer.services.StepDataReceiver;
import standin.backend.BackendServer;

/**
 * The settings screen as the menu opens it: each switch flips, is kept over a restart and does its
 * job against the stand-ins; the account header follows login and logout; each row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SettingsTestApp.class)
public class SettingsTest {

    /**
     * Replies are registered under this path with the query string appended, while calls(COINS) is
     * looked up by the path alone.
     */
    private static final String COINS = "/gold_coin/get_user_gold_coin/";

    private Application mApp;
    private BackendServer mBackend;
    /**
     * Kept so restart and tearDown can take the current screen through its lifecycle.
     */
    private ActivityController<SettingsActivity> mScreen;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mBackend = BackendServer.start();
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
        // When the steps last went on to QQ health is kept for the process, as on a phone.
        Field lastSync = StepDataReceiver.class.getDeclaredField("lastSyncMillis");
        lastSync.setAccessible(true);
        // With it zeroed, the first step report in a test is not held back by one sent in an
        // earlier test.
        lastSync.set(null, 0L);
    }

    @After
    public void tearDown() {
        // Receivers stay on the process-wide LocalBroadcastManager until the screen goes.
        if (mScreen != null) {
            // Pause, stop and destroy follow the normal lifecycle order.
            mScreen.pause().stop().destroy();
        }
        // The static report URL is cleared so later tests do not send reports to a stopped server.
        SettingsTestApp.qqReportUrl = null;
        mBackend.stop();
    }

    /**
     * Today's steps are 1234 once the screen is up (the step service has reported by then).
     */
    private SettingsFragment open() {
        // setup takes the activity through onResume; the idle after it runs whatever it posted.
        mScreen = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        StepCounterManager.getInstance().updateStepCount(1234);
        // The settings fragment is the activity's first fragment.
        return (SettingsFragment) mScreen.get().getSupportFragmentManager().getFragments().get(0);
    }

    private SettingsFragment restart() {
        // The old screen goes through the full lifecycle first, so the new one reads every switch
        // from saved state.
        mScreen.pause().stop().destroy();
        return open();
    }

    private View view(int id) {
        return mScreen.get().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private boolean isOn(int id) {
        // A switch counts as on when its image was created from switch_on.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId() == R.drawable.switch_on;
    }

    /**
     * The step service's report of today's steps, as StepDataReceiver takes it.
     */
    private void walk(int steps) {
        // Calls onReceive directly with the action and extra spelled out, so no broadcast delivery
        // is involved.
        new StepDataReceiver().onReceive(mApp, new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter")
                .putExtra("intent_consts.cy_step_sensor_value_extra", steps));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same ten-second polling as in the sleep tests, with a BooleanSupplier.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void notifySwitchesAndTheStepsNotification() {
        open();
        // Both notify switches start on, so these clicks turn them off; the widget switch starts
        // off and the third click turns it on.
        click(R.id.settings_iv_pedometer_notify);
        click(R.id.settings_iv_competition_notify);
        click(R.id.settings_iv_notification_widget);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The steps notification is posted under id 4 and shows today's count from open().
        Notification widget = shadowOf(nm).getNotification(4);
        assertEquals("今天 1234 步", shadowOf(widget).getContentTitle().toString());
        // It is posted as ongoing.
        assertTrue((widget.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // A new step report updates the notification in place.
        walk(6055);
        assertEquals("今天 6055 步", shadowOf(shadowOf(nm).getNotification(4)).getContentTitle().toString());
        // The app starts again, its notifications gone with it.
        nm.cancelAll();
        mApp.onCreate();
        // The app's onCreate posts the notification again from the saved switch and the last
        // count.
        assertEquals("今天 6055 步", shadowOf(shadowOf(nm).getNotification(4)).getContentTitle().toString());

        restart();
        // The defaults passed are true, so false proves the off state was saved.
        assertFalse(PreferenceUtils.get(mApp, SettingsFragment.PEDOMETER_NOTIFY_KEY, true));
        assertFalse(PreferenceUtils.get(mApp, SettingsFragment.COMPETITION_NOTIFY_KEY, true));
        assertFalse(isOn(R.id.settings_iv_pedometer_notify));
        assertFalse(isOn(R.id.settings_iv_competition_notify));
        assertTrue(isOn(R.id.settings_iv_notification_widget));

        click(R.id.settings_iv_notification_widget);
        // Turning the widget off cancels id 4.
        assertNull(shadowOf(nm).getNotification(4));
        assertFalse(isOn(R.id.settings_iv_notification_widget));
    }

    @Test
    public void assistantPushIsSwitchedOnTheServer() throws Exception {
        open();
        // The assistant switch starts on.
        assertTrue(isOn(R.id.settings_iv_assistant_toggle));
        click(R.id.settings_iv_assistant_toggle);
        // The switch changes only after the server's reply.
        await(() -> !isOn(R.id.settings_iv_assistant_toggle));
        // The request sent the switch as "0"; the line below reads the state the server now holds.
        assertEquals("0", mBackend.calls("/robot/p/switch_push/").get(0).form.get("switch"));
        assertFalse(((JSONObject) mBackend.get("/robot/p/switch_status/")).getBoolean("switch"));

        restart();
        assertFalse(isOn(R.id.settings_iv_assistant_toggle));
        // Turning it back on goes through the server the same way.
        click(R.id.settings_iv_assistant_toggle);
        await(() -> isOn(R.id.settings_iv_assistant_toggle));
        assertTrue(((JSONObject) mBackend.get("/robot/p/switch_status/")).getBoolean("switch"));
    }

    @Test
    public void qqHealthLoginReportsTodaysSteps() throws Exception {
        // SettingsTestApp takes its report address from this static, so reports go to the test
        // server.
        SettingsTestApp.qqReportUrl = mBackend.url() + "/v3/health/report_steps";
        open();
        click(R.id.settings_iv_qq_health_notify);
        await(() -> isOn(R.id.settings_iv_qq_health_notify));
        await(() -> mBackend.calls("/v3/health/report_steps").size() == 1);
        BackendServer.Call report = mBackend.calls("/v3/health/report_steps").get(0);
        assertEquals("1234", report.form.get("steps"));
        // The openid sent is the one saved under tencent_open_id.
        assertEquals(PreferenceUtils.get(mApp, "tencent_open_id", ""), report.form.get("openid"));
        // The steps after it go on as the step service hands them on, not on every step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        walk(7777);
        // The second report call carries 7777, the first of these two step counts.
        walk(7780);
        await(() -> mBackend.calls("/v3/health/report_steps").size() == 2);
        assertEquals("7777", mBackend.calls("/v3/health/report_steps").get(1).form.get("steps"));

        restart();
        assertTrue(isOn(R.id.settings_iv_qq_health_notify));
        click(R.id.settings_iv_qq_health_notify);
        assertFalse(isOn(R.id.settings_iv_qq_health_notify));
        // HEALTH_CENTER_KEY is read with default true, so false shows the switch-off was saved.
        assertFalse(PreferenceUtils.get(mApp, TencentUploader.HEALTH_CENTER_KEY, true));
    }

    @Test
    public void aNewUserOpeningTheAppFromQqIsAskedToBindThatLogin() {
        // The launch intent carries an openid, an access token and an expiry, the extras
        // WelcomeActivity reads.
        Intent fromQq = new Intent(Intent.ACTION_MAIN).putExtra("openid", "qq1")
                .putExtra("accesstoken", "token1").putExtra("accesstokenexpiretime", "7200");
        Robolectric.buildActivity(WelcomeActivity.class, fromQq).setup();
        // The intro screen opened afterwards shows the binding dialog under the tag "binding".
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        idle();
        assertTrue(intro.getSupportFragmentManager().findFragmentByTag("binding") instanceof AlertDialogFragment);
    }

    /**
     * The count of this app's step record Samsung Health's store updated last, 0 without one.
     */
    private int stepsInStore() {
        // Asks for this package's step_count records, with the most recently updated first.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.step_count").setPackageName(mApp.getPackageName())
                .setSort("update_time", HealthDataResolver.SortOrder.DESC).build();
        Cursor records = new HealthDataResolver(new HealthDataStore(mApp, null), null).read(request).await().getResultCursor();
        // An empty cursor gives 0, so the await below keeps polling until a record exists.
        return records.moveToFirst() ? records.getInt(records.getColumnIndex("count")) : 0;
    }

    @Test
    public void healthPlatformConnectsAndTakesTodaysSteps() throws Exception {
        open();
        click(R.id.settings_iv_shealth_notify);
        // The switch turns on only after the confirm button in its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.shealth_ok).performClick();
        await(() -> isOn(R.id.settings_iv_shealth_notify));

        // The looper clock is moved on before each report, as in the QQ test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        walk(4321);
        // The store's newest record takes each new count: first 4321, then 8100.
        await(() -> stepsInStore() == 4321);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        walk(8100);
        await(() -> stepsInStore() == 8100);

        restart();
        assertTrue(isOn(R.id.settings_iv_shealth_notify));
        click(R.id.settings_iv_shealth_notify);
        assertFalse(isOn(R.id.settings_iv_shealth_notify));
        // The second restart shows the off state was saved as well.
        restart();
        assertFalse(isOn(R.id.settings_iv_shealth_notify));
    }

    @Test
    public void loginShowsNicknameCoinsAndMedalAndLogoutClearsThem() throws Exception {
        // The login reply carries a gold medal, and the coin reply for u1 holds 42.
        mBackend.put(WechatAccountUtils.LOGIN_PATH, "{\"union_id\": \"u1\", \"nickname\": \"Walker\", \"medal\": \"gold\"}");
        mBackend.put(COINS + "?union_id=u1", "{\"info\": {\"count\": 42}}");
        open();
        // Pausing and resuming again must leave one login receiver, so one coin request follows.
        mScreen.pause().resume();
        click(R.id.settings_ll_weixin_login);
        // Building the activity the login click started completes the login.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();

        await(() -> "42".equals(((TextView) view(R.id.settings_gold_coin_num)).getText().toString()));
        assertEquals("Walker", ((TextView) view(R.id.settings_tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.settings_gold_coin_view).getVisibility());
        // The medal image matches the medal value in the login reply.
        assertEquals(R.drawable.medal_gold, shadowOf(((ImageView) view(R.id.settings_medal)).getDrawable()).getCreatedFromResId());
        // Exactly one coin request, so only one login receiver was registered.
        assertEquals(1, mBackend.calls(COINS).size());
        click(R.id.settings_medal);
        assertEquals(MyMedalActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        click(R.id.settings_ll_logout);
        assertFalse(User.getInstance().isLoggedIn());
        // After logout the header shows the login prompt again instead of the nickname.
        assertEquals(mApp.getString(R.string.weixin_login), ((TextView) view(R.id.settings_tv_nickname)).getText().toString());
        assertEquals(View.GONE, view(R.id.settings_gold_coin_view).getVisibility());
        assertEquals(View.GONE, view(R.id.settings_medal).getVisibility());
    }

    @Test
    public void aCoinReplyWithoutInfoKeepsTheCoinsHidden() throws Exception {
        mBackend.put(WechatAccountUtils.LOGIN_PATH, "{\"union_id\": \"u1\", \"nickname\": \"Walker\"}");
        // A reply without info leads to an error toast, and the coin view stays hidden.
        mBackend.put(COINS + "?union_id=u1", "{}");
        open();
        click(R.id.settings_ll_weixin_login);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();

        await(() -> ShadowToast.getLatestToast() != null
                && "获取金币数失败".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertEquals("Walker", ((TextView) view(R.id.settings_tv_nickname)).getText().toString());
        assertEquals(View.GONE, view(R.id.settings_gold_coin_view).getVisibility());
    }

    @Test
    public void feedbackBadgeCountsUnreadRepliesAndTheFeedbackScreenListsThem() throws Exception {
        // One of the two feedback entries is unread.
        mBackend.put("/feedback/history/", "{\"histories\": [{\"content\": \"计步不准\", \"unread\": true}, "
                + "{\"content\": \"希望加入夜间模式\", \"unread\": false}]}");
        open();
        await(() -> view(R.id.settings_v_feedback_badge).getVisibility() == View.VISIBLE);
        // The saved badge count matches the number of unread entries.
        assertEquals(1, (int) PreferenceUtils.get(mApp, "badge_count", 0));

        click(R.id.settings_ll_feedback);
        FeedbackSelectionActivity feedback = Robolectric.buildActivity(FeedbackSelectionActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        ListAdapter rows = ((ListView) feedback.findViewById(R.id.feedback_lv_history)).getAdapter();
        assertEquals(2, rows.getCount());
        // Unread rows are formatted with feedback_unread; read rows show their content as it is.
        assertEquals(mApp.getString(R.string.feedback_unread, "计步不准"), rows.getItem(0));
        assertEquals("希望加入夜间模式", rows.getItem(1));
    }

    @Test
    public void menuOpensSettingsWhoseRowsOpenTheirScreens() {
        PedometerActivity main = Robolectric.setupActivity(PedometerActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is then built on its own, the same way the other tests build it.
        open();
        // Each row pairs a view id with either a market URI, compared with the intent's data, or
        // an activity class, compared with the intent's component.
        Object[][] rows = {
                {R.id.settings_ll_rate, "market://details?id=" + mApp.getPackageName()},
                {R.id.settings_ll_garsavio_download, "market://details?id=me.garsavio.doctor"},
                {R.id.settings_ll_intro, IntroActivity.class},
                {R.id.settings_ll_feedback, FeedbackSelectionActivity.class},
                {R.id.settings_ll_about, AboutActivity.class},
                {R.id.settings_ll_ask_doctor, WebDoctorActivity.class},
        };
        // The upgrade row shows a toast and starts no screen.
        click(R.id.settings_ll_upgrade);
        assertEquals(mApp.getString(R.string.update_downloading), ShadowToast.getTextOfLatestToast());
        for (Object[] row : rows) {
            click((Integer) row[0]);
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (row[1] instanceof String) {
                assertEquals(row[1], next.getDataString());
            } else {
                assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
                if (row[1] == IntroActivity.class) {
                    // Extra k1 is read with default true, so false proves the row set it to false.
                    assertFalse(next.getBooleanExtra("k1", true));
                }
            }
        }
    }
}
