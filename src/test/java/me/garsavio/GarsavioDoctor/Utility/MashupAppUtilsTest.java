/*
 * Checks two helpers that hand work to other apps by starting activities from the application
 * context. One installs a downloaded APK and the other opens this app's market page. Each test
 * reads the activity start that Robolectric recorded for the application.
 */
package me.garsavio.GarsavioDoctor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MashupAppUtilsTest {

    @Test
    public void installAppHandsTheApkToTheInstallerInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        MashupAppUtils.installApp(app, "/sdcard/.download/update.apk");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The plain path has to arrive as a file: URI carrying the standard APK MIME type that
        // package installers answer to.
        assertEquals(Uri.fromFile(new File("/sdcard/.download/update.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as this Application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateAppOpensThisAppsMarketPage() {
        Application app = RuntimeEnvironment.getApplication();
        MashupAppUtils.rateApp(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The market URI is built from the running package name, so it follows whatever package
        // the test app runs under.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), intent.getData());
    }
}
