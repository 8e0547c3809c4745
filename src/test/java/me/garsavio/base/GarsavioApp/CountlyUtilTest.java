/*
 * Checks that every init call on CountlyUtil counts one session, stored in the "countly" shared
 * preferences. The test clears the static singleton first, so the instance is built on this test's
 * application context.
 */
package me.garsavio.base.GarsavioApp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountlyUtilTest {

    @Test
    public void eachInitBeginsACountedSession() throws Exception {
        // An earlier test's PedometerApp may have made the instance on its own, now gone, context.
        java.lang.reflect.Field instance = CountlyUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // Two init calls on the same instance should leave session_count at 2. If nothing was
        // written, the read falls back to 0 and the assertion fails.
        CountlyUtil.getInstance(context).init();
        CountlyUtil.getInstance(context).init();
        assertEquals(2, context.getSharedPreferences("countly", Context.MODE_PRIVATE).getInt("session_count", 0));
    }
}
