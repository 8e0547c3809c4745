package me.garsavio.Pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import standin.backend.BackendServer;

/**
 * Starts the pedometer app (README "Start"; not part of the test run): the backend stand-in, to
 * which the app's host setting is pointed, then the application the manifest names and its
 * launcher activity. Lets the main looper run through the splash, taps through the intro of a
 * fresh install, and prints each shown screen's class and visible texts; the main screen's
 * screenshot goes to target/PedometerApp.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start();
        NetworkConfig.getInstance(app).switchHost(backend.hostContext(app), false);
        System.out.println("Application: " + app.getClass().getName() + ", backend stand-in: " + backend.url());

        // The manifest's launcher entries: the app's own and the SDK demo's.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.startsWith("me.garsavio.")) {
                launcher.setClassName(app, info.activityInfo.name);
            }
        }
        Activity shown = show(launcher);
        while (!(shown instanceof me.garsavio.Pedometer.Meizu.PedometerActivity)) {
            if (shown instanceof IntroActivity) {
                ((ViewPager) shown.findViewById(R.id.intro_vp_content)).setCurrentItem(3);
                shown.findViewById(R.id.intro_iv_start).performClick();
            }
            shown = show(next(shown));
        }
        View root = shown.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target", "PedometerApp.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
        backend.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    /** Runs the main looper until the activity opens the next screen. */
    private static Intent next(Activity activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new IllegalStateException(activity.getClass().getName() + " opened no next screen");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
