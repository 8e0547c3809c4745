package me.garsavio.Pedometer.Competition;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.Competition.Dialog.StatisticCardDialog;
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

    /** The app base, as PedometerApp extends it. */
    public static class App extends GarsavioApp {
    }

    private Application mApp;
    private BackendServer mBackend;
    private TimeZone mZone;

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
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        mBackend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wechatLoginSendsTheCodeToTheBackend() throws Exception {
        WechatAccountUtils.gotoWechatLogin(mApp);
        Intent wechatAnswer = shadowOf(mApp).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer).setup();

        await(() -> User.getInstance().isLoggedIn());
        assertEquals("Me", User.getInstance().getNickname());
        assertEquals(PreferenceUtils.get(mApp, "z13", ""),
                mBackend.calls(WechatAccountUtils.LOGIN_PATH).get(0).form.get("code"));
    }

    @Test
    public void statisticsDialogShowsTheMatchSummary() throws Exception {
        mBackend.put("/api/pedometer/pk_sum/?union_id0=u0&union_id1=u1", "{\"succeed\": true, \"result\": ["
                + "{\"win_num\": 3, \"win_succ_num\": 2, \"step_max\": 12000},"
                + "{\"win_num\": 1, \"win_succ_num\": 1, \"step_max\": 9000}]}");
        Activity host = Robolectric.setupActivity(Activity.class);
        StatisticCardDialog dialog = new StatisticCardDialog();
        dialog.setUnionIds("u0", "u1");
        // Arguments come before the dialog is created, as for any fragment.
        dialog.setArguments(new Bundle());
        dialog.show(host.getFragmentManager(), "statistic");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextView rate = dialog.getView().findViewById(R.id.card_textview_rate);
        await(() -> "75%".equals(rate.getText().toString()));
        assertEquals("12000", ((TextView) dialog.getView().findViewById(R.id.card_textview_stepmax_me)).getText().toString());
    }

    @Test
    public void sharePanelSharesToWechat() throws Exception {
        AtomicInteger shared = new AtomicInteger();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared.incrementAndGet();
            }
        }, new IntentFilter(GarsavioIntent.shareSucceed));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        GarsavioShareDialog dialog = new GarsavioShareDialog();
        dialog.setWeixinSessionShare("title", "text", null, "http://127.0.0.1/invite");
        dialog.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.sns_weixin_session).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        assertEquals(1, shared.get());
    }
}
