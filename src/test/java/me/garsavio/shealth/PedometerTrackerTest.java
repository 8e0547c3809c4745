package me.garsavio.shealth;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.PushTestApp;
import me.garsavio.Pedometer.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class, shadows = PedometerTrackerTest.HealthApp.class,
        instrumentedPackages = "com.samsung.android.sdk.shealth.tracker")
public class PedometerTrackerTest {

    /** Samsung Health's side of the tile manager: it keeps the tile last posted. */
    @Implements(TrackerTileManager.class)
    public static class HealthApp {
        static TrackerTile sTile;

        @Implementation
        protected void post(TrackerTile tile) {
            sTile = tile;
        }
    }

    private static Object tileData(String name) throws Exception {
        Field data = TrackerTile.class.getDeclaredField("mData");
        data.setAccessible(true);
        Object tile = data.get(HealthApp.sTile);
        Field field = tile.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(tile);
    }

    @Test
    public void theManifestDefinesTheTrackerForTheHealthApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        JSONObject tracker = new JSONObject(meta.getString("tracker.pedometer")).getJSONObject("tracker");
        assertEquals("tracker.pedometer", tracker.getString("id"));
        assertEquals(PedometerTracker.class.getName(), tracker.getString("controller"));
    }

    @Test
    public void theTileShowsTodaysStepsAndOpensTheStartScreen() throws Exception {
        StepCounterManager.getInstance().updateStepCount(2468);
        PedometerTracker tracker = new PedometerTracker();
        tracker.onCreate(RuntimeEnvironment.getApplication(), "me.garsavio.tracker.pedometer");
        tracker.onSubscribed(RuntimeEnvironment.getApplication(), "me.garsavio.tracker.pedometer");

        assertEquals("2468", tileData("mContentValue"));
        Object contentIntent = tileData("mContentIntent");
        Field intent = contentIntent.getClass().getDeclaredField("intent");
        intent.setAccessible(true);
        assertEquals(WelcomeActivity.class.getName(), ((Intent) intent.get(contentIntent)).getComponent().getClassName());
    }
}
