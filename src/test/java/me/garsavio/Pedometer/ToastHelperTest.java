/*
 * Checks that ToastHelper, once initialised with the application, shows a toast from a string
 * resource id and one from plain text, reading each back as the latest toast.
 */
package me.garsavio.Pedometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastHelperTest {

    @Test
    public void showsResourceAndPlainTextToasts() {
        // Runs first so the getInstance calls below have the application.
        ToastHelper.init(RuntimeEnvironment.getApplication());
        ToastHelper.getInstance().showToast(R.string.app_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        ToastHelper.getInstance().showToast("数据同步成功");
        assertEquals("数据同步成功", ShadowToast.getTextOfLatestToast());
    }
}
