package me.garsavio.Pedometer.Competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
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
}
