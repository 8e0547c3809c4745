package me.garsavio.Pedometer.Meizu;

import android.app.ActionBar;

import me.garsavio.Pedometer.WelcomeActivity;

/**
 * The screens of this build, whose main screen is shaped for Meizu phones, and their action bar.
 */
public class MeizuUtils {

    /**
     * The main screen with its three tabs.
     */
    public static Class<?> getRealPedometerActivity() {
        return PedometerActivity.class;
    }

    public static Class<?> getMainActivityClass() {
        return PedometerActivity.class;
    }

    /**
     * The screen the app starts with.
     */
    public static Class<?> getLaunchActivityClass() {
        return WelcomeActivity.class;
    }

    /**
     * On Meizu's system the action bar can put its menu in the SmartBar at the bottom of the
     * screen; other systems lack that call and keep the bar as it is.
     */
    public static void initActionBar(ActionBar actionBar) {
        try {
            actionBar.getClass().getMethod("setTabsShowAtBottom", boolean.class).invoke(actionBar, true);
        } catch (Exception e) {
            // not Meizu's system
        }
    }
}
