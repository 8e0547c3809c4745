/*
 * Drives the pedometer's today tab and its calories component in a Robolectric host and checks
 * what they show. Each test resets the shared singletons and pins the default time zone so local
 * time is about 15:00. Helpers build the tab from a date argument, feed it step broadcasts through
 * StepDataReceiver, and run the main looper so posted updates land. They also record the chart's
 * drawn lines on a recording Canvas and read whichever calories label is visible. Login is
 * simulated by the wechat_user preference and the profile by UserInfoManager.saveProfile; the
 * tests cover profile and login combinations, the WeChat and archives dialogs, opening the center,
 * and one login receiver per resume.
 */
package me.garsavio.Pedometer.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Controler.CaloriesControler;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.center.CenterActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.cypedometer.services.StepDataReceiver;
import me.garsavio.pedometerservice.PedometerCounterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TodayTabTest.App.class)
public class TodayTabTest {

    /** The app base with the step database, as PedometerApp has them. */
    public static class App extends GarsavioApp {
        @Override
        public void onCreate() {
            super.onCreate();
            // The tab and StepDataReceiver read and write this step database, so it must exist
            // before any test builds them.
            PedometerCounterService.initDatabase(this);
        }
    }

    /**
     * Kept so tearDown can undo the zone that setUp forces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        // Local time about 15:00, outside the sleep hours, so the step broadcast records no sleep.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 09:xx UTC the offset is 15 - 9 = 6, giving GMT+6 and local 15:xx; at 20:xx
        // UTC it is GMT-5. The chart test counts its 15 hourly lines from this hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - hour)));
        // Each test stands for a fresh process: the singletons and the profile's context start again.
        setStatic(StepCounterManager.class, "instance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // The profile reads and writes its preferences through this context, so it must be the
        // current test's application.
        setStatic(UserInfoManager.class, "appContext", RuntimeEnvironment.getApplication());
        // Toasts such as the no-WeChat one go through ToastHelper, which needs a context before
        // use.
        ToastHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // theCaloriesAskForWechatLoginThenTheArchives installs a proxy here; clearing it keeps
        // that proxy out of later tests.
        setStatic(WXSharePlatform.class, "api", null);
    }

    /** The tab in a plain host, as the main screen shows it. */
    private PedometerStaticFragment show(String date) {
        // Kept in a field so a test can ask this host which activity it started.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PedometerStaticFragment fragment = new PedometerStaticFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once; idle then runs whatever its creation posted to
        // the main looper.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so broadcasts and posted view updates
        // take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String today() {
        // Same formatter as the tests' other dates, so the fragment gets today's date in the form
        // its argument expects.
        return CalendarUtils.formatDate(Calendar.getInstance());
    }

    private static void sendLocal(String action) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action));
        idle();
    }

    /** Records the lines a view draws. */
    private static class Lines extends Canvas {
        final List<float[]> lines = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only lines are kept; each entry is start x, start y, stop x, stop y, which the chart
            // asserts index as 0 to 3.
            lines.add(new float[] {startX, startY, stopX, stopY});
        }
    }

    private static List<float[]> drawnLines(View chart) {
        // A 480 by 100 box, so y 100 is the bottom edge (no steps) and y 0 the top in the asserts.
        chart.layout(0, 0, 480, 100);
        Lines canvas = new Lines();
        chart.draw(canvas);
        return canvas.lines;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields reset here are private; set on null because they are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void logIn() {
        // The tests count as logged in once this preference holds a user with a union_id.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "wechat_user", "{\"union_id\": \"u0\"}");
    }

    private static String caloriesText(PedometerStaticFragment fragment) {
        // The calories label sits either left or right of its figure, so the first visible of the
        // two is read.
        return shownText(fragment.mRLContent, R.id.tv_component_calories_count_left, R.id.tv_component_calories_count_right);
    }

    private static PedometerDailyData day(int steps) {
        PedometerDailyData data = new PedometerDailyData();
        // The count goes into offset, which the calories component reads as the day's steps (10000
        // gives 329 kcal below).
        data.offset = steps;
        return data;
    }

    private static String shownText(View view, int... ids) {
        for (int id : ids) {
            TextView text = (TextView) view.findViewById(id);
            // Only the visible one counts; if none is visible the result is null and a string
            // assert fails.
            if (text.getVisibility() == View.VISIBLE) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private static View calories(Activity activity, PedometerDailyData data) {
        View view = activity.getLayoutInflater().inflate(R.layout.component_calories, null);
        CaloriesControler controler = new CaloriesControler(activity, view);
        // Data before updateViews: the views are drawn from whatever data was set.
        controler.setData(data);
        controler.updateViews();
        return view;
    }

    @Test
    public void caloriesShowTheFoodTheyAmountTo() {
        UserInfoManager.saveProfile(UserInfoManager.GENDER_MALE, 25, 60f, 165, 5000);
        logIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 60 kg, 165 cm, 10000 steps: 329 kcal, past the coke (215), so the label moves left.
        View view = calories(activity, day(10000));
        assertEquals("消耗329大卡 ≈ 一瓶半可乐", shownText(view, R.id.tv_component_calories_count_left));
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_component_calories_coke_red).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_component_calories_hamburg_gray).getVisibility());
        // Laid out across the screen, the label left of the figure keeps its width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Exact screen width, free height, as a full-width row would be measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(view.findViewById(R.id.tv_component_calories_count_left).getMeasuredWidth() > 0);
    }

    @Test
    public void withoutProfileOrLoginTheBarAsksForThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String hint = activity.getString(R.string.setBioHintTextForPed);
        // Logged in but no profile saved: the hint shows instead of calories.
        logIn();
        assertEquals(hint, shownText(calories(activity, day(10000)),
                R.id.tv_component_calories_count_left, R.id.tv_component_calories_count_right));

        UserInfoManager.saveProfile(UserInfoManager.GENDER_MALE, 25, 60f, 165, 5000);
        // Profile saved but logged out: still the hint, so both are needed.
        User.getInstance().logout();
        assertEquals(hint, shownText(calories(activity, day(10000)),
                R.id.tv_component_calories_count_left, R.id.tv_component_calories_count_right));
    }

    /** The bar is 320 units wide: on a 1080 px screen a unit is 3.375 px, not 3. */
    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void theBarSpansTheScreenWidth() {
        // w360dp at xxhdpi (3 px a dp) gives a 1080 px wide screen, and 1080 / 320 = 3.375 px a
        // unit.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dot = calories(activity, day(0)).findViewById(R.id.v_component_calories_dot_candy);
        // (int) (40 * 3.375) - (int) (15 * 3.375)
        assertEquals(135 - 50, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
    }

    @Test
    public void todayShowsTheStepsTheServiceReports() {
        UserInfoManager.saveProfile(UserInfoManager.GENDER_MALE, 25, 60f, 175, 5000);
        logIn();
        PedometerStaticFragment fragment = show(today());
        // Nothing recorded yet, so the counter starts at 0.
        assertEquals("0", fragment.mNumberSwitcher.getText().toString());

        // The step service's broadcasts, as StepDataReceiver takes them and tells the screens: the
        // tab shown all along, its summary and chart redrawn at the 11th.
        for (int steps = 5990; steps <= 6000; steps++) {
            // Eleven broadcasts, 5990 to 6000; each carries a motion time of 5,400,000 ms, which
            // shows as 1 hour 30 minutes.
            new StepDataReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter")
                            .putExtra("intent_consts.cy_step_sensor_value_extra", steps)
                            .putExtra("intent_consts.motion_time_step_sensor_extra", 90 * 60 * 1000L));
            idle();
        }
        assertEquals("6000", fragment.mNumberSwitcher.getText().toString());
        assertEquals("最高6000步", fragment.mTextRecord.getText().toString());
        // 175 cm: 0.73 m a step.
        assertEquals("4.4公里", fragment.mTVDistance.getText().toString());
        assertEquals("1小时30分", fragment.mTVTime.getText().toString());
        // 60 kg at 175 cm over 6000 steps gives 209 kcal, matched to the ice-cream label.
        assertEquals("消耗209大卡 ≈ 三个冰淇淋", caloriesText(fragment));
        // One point an hour up to 15:00: flat until the 6000 steps of this hour.
        List<float[]> lines = drawnLines(fragment.mGraphContentView);
        assertEquals(15, lines.size());
        for (int i = 0; i < 14; i++) {
            // Index 3 is stop y; 100 is the bottom of the 100 px chart, so these hours have no
            // steps.
            assertEquals(100f, lines.get(i)[3], 0.01f);
        }
        // 300 is 15/24 of the 480 px width, and y 0 is the top: all 6000 steps fall in the last
        // point.
        assertEquals(300f, lines.get(14)[2], 0.01f);
        assertEquals(0f, lines.get(14)[3], 0.01f);
    }

    @Test
    public void aDayWithoutDataShowsZeros() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        PedometerStaticFragment fragment = show(CalendarUtils.formatDate(yesterday));

        assertEquals(CalendarUtils.formatDisplayDate(yesterday), fragment.mTextDate.getText().toString());
        assertEquals("0", fragment.mNumberSwitcher.getText().toString());
        // No steps recorded, so the line shows the daily goal rather than a best.
        assertEquals("每日目标5000步", fragment.mTextRecord.getText().toString());
        assertEquals("0.0公里", fragment.mTVDistance.getText().toString());
        assertEquals("0小时00分", fragment.mTVTime.getText().toString());
        // No profile saved in this test, so the calories line holds the hint.
        assertEquals(fragment.getString(R.string.setBioHintTextForPed), caloriesText(fragment));
        for (float[] line : drawnLines(fragment.mGraphContentView)) {
            assertEquals(100f, line[3], 0.01f);
        }
    }

    @Test
    public void theDataOpensTheCenter() {
        PedometerStaticFragment fragment = show(today());
        fragment.getView().findViewById(R.id.pedometer_data_layout).performClick();

        // The click starts the activity from the host, so the host's shadow records it.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCaloriesAskForWechatLoginThenTheArchives() throws Exception {
        PedometerStaticFragment fragment = show(today());
        View calories = fragment.mRLContent.findViewById(R.id.tv_component_calories_count_right);

        calories.performClick();
        // Not logged in: the click starts the WeChat entry activity, recorded on the application.
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(wechat.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));

        // Logged in: the archives take the profile, and the bar shows the calories at once.
        logIn();
        calories.performClick();
        AlertDialog archives = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) archives.findViewById(R.id.archives_et_height)).setText("175");
        ((EditText) archives.findViewById(R.id.archives_et_weight)).setText("60");
        // Confirming saves the entered height and weight through UserInfoManager.
        archives.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(175, UserInfoManager.getHeight());
        // Today has no steps, so the freshly computed calories are 0.
        assertTrue(caloriesText(fragment).startsWith("消耗0大卡"));

        // Without WeChat only a toast.
        IWXAPI noWechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        setStatic(WXSharePlatform.class, "api", noWechat);
        calories.performClick();
        // With no WeChat the click shows only this toast and starts nothing.
        assertEquals(fragment.getString(R.string.no_weixin_app), ShadowToast.getTextOfLatestToast());
    }

    /** Registered on resume and removed on pause: a pause and a resume leave one registration. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLoginRefreshesTheCaloriesOnce() throws Exception {
        UserInfoManager.saveProfile(UserInfoManager.GENDER_MALE, 25, 60f, 165, 5000);
        PedometerStaticFragment fragment = show(today());
        assertEquals(fragment.getString(R.string.setBioHintTextForPed), caloriesText(fragment));

        // If resume registered again without pause removing the receiver, the count below would be
        // 2.
        host.pause().resume();
        logIn();
        // Sent on the same LocalBroadcastManager instance the fragment registered with; setUp
        // cleared the old one.
        sendLocal(GarsavioIntent.loginSucceed);
        assertEquals("消耗0大卡", caloriesText(fragment));
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // mActions maps each action to its registered receivers, read by reflection to count them.
        Map<String, List<?>> registered = (Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(1, registered.get(GarsavioIntent.loginSucceed).size());
    }
}
