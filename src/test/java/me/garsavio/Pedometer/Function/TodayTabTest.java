package me.garsavio.Pedometer.Function;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Controler.CaloriesControler;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.pedometerservice.PedometerCounterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TodayTabTest.App.class)
public class TodayTabTest {

    /** The app base with the step database, as PedometerApp has them. */
    public static class App extends GarsavioApp {
        @Override
        public void onCreate() {
            super.onCreate();
            PedometerCounterService.initDatabase(this);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process: the singletons and the profile's context start again.
        setStatic(StepCounterManager.class, "instance", null);
        setStatic(UserInfoManager.class, "appContext", RuntimeEnvironment.getApplication());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void logIn() {
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "wechat_user", "{\"union_id\": \"u0\"}");
    }

    private static PedometerDailyData day(int steps) {
        PedometerDailyData data = new PedometerDailyData();
        data.offset = steps;
        return data;
    }

    private static String shownText(View view, int... ids) {
        for (int id : ids) {
            TextView text = (TextView) view.findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private static View calories(Activity activity, PedometerDailyData data) {
        View view = activity.getLayoutInflater().inflate(R.layout.component_calories, null);
        CaloriesControler controler = new CaloriesControler(activity, view);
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
    }

    @Test
    public void withoutProfileOrLoginTheBarAsksForThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String hint = activity.getString(R.string.setBioHintTextForPed);
        logIn();
        assertEquals(hint, shownText(calories(activity, day(10000)),
                R.id.tv_component_calories_count_left, R.id.tv_component_calories_count_right));

        UserInfoManager.saveProfile(UserInfoManager.GENDER_MALE, 25, 60f, 165, 5000);
        me.garsavio.Pedometer.Account.User.getInstance().logout();
        assertEquals(hint, shownText(calories(activity, day(10000)),
                R.id.tv_component_calories_count_left, R.id.tv_component_calories_count_right));
    }

    /** The bar is 320 units wide: on a 1080 px screen a unit is 3.375 px, not 3. */
    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void theBarSpansTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dot = calories(activity, day(0)).findViewById(R.id.v_component_calories_dot_candy);
        // (int) (40 * 3.375) - (int) (15 * 3.375)
        assertEquals(135 - 50, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
    }
}
