/*
 * Tests the app's Samsung Health link under Robolectric: the manifest meta-data that names
 * PedometerTracker as the tracker, the tile the tracker posts, and steps written into the Samsung
 * Health store. The HealthApp shadow catches TrackerTileManager.post and keeps the posted tile in
 * a static field, which tileData then reads by reflection. The sync test reads the steps back
 * through a HealthDataResolver, sorting so that the record updated last comes first.
 */
package me.garsavio.shealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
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

/**
 * Robolectric applies shadows only to classes it instruments, so the tracker SDK package is listed
 * here to let HealthApp replace TrackerTileManager.post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class, shadows = PedometerTrackerTest.HealthApp.class,
        instrumentedPackages = "com.samsung.android.sdk.shealth.tracker")
public class PedometerTrackerTest {

    /** Samsung Health's side of the tile manager: it keeps the tile last posted. */
    @Implements(TrackerTileManager.class)
    public static class HealthApp {
        /**
         * Static and never reset, so it holds the tile of whichever tracker posted last in this
         * test class, or null before any post.
         */
        static TrackerTile sTile;

        @Implementation
        protected void post(TrackerTile tile) {
            sTile = tile;
        }
    }

    /**
     * Reads the private field called name from the tile's mData object; with no tile posted yet,
     * the data.get call on a null tile throws.
     */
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
        // GET_META_DATA is needed here, because without it the metaData bundle is not filled in.
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // The meta-data value is a JSON string whose "tracker" object holds the id and the
        // controller class name.
        JSONObject tracker = new JSONObject(meta.getString("tracker.pedometer")).getJSONObject("tracker");
        assertEquals("tracker.pedometer", tracker.getString("id"));
        assertEquals(PedometerTracker.class.getName(), tracker.getString("controller"));
    }

    @Test
    public void theTileShowsTodaysStepsAndOpensTheStartScreen() throws Exception {
        // Sets today's count before the tracker is created, so the tile's content value should
        // read "2468" as a string.
        StepCounterManager.getInstance().updateStepCount(2468);
        PedometerTracker tracker = new PedometerTracker();
        tracker.onCreate(RuntimeEnvironment.getApplication(), "me.garsavio.tracker.pedometer");
        tracker.onSubscribed(RuntimeEnvironment.getApplication(), "me.garsavio.tracker.pedometer");

        assertEquals("2468", tileData("mContentValue"));
        // The tile's content intent object keeps the Intent it launches in its own "intent" field.
        Object contentIntent = tileData("mContentIntent");
        Field intent = contentIntent.getClass().getDeclaredField("intent");
        intent.setAccessible(true);
        assertEquals(WelcomeActivity.class.getName(), ((Intent) intent.get(contentIntent)).getComponent().getClassName());
    }

    /** The count of this app's step record Samsung Health's store updated last, 0 without one. */
    private static int stepsInStore(Context app) {
        // Descending update_time puts the record updated last in the cursor's first row.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.step_count").setPackageName(app.getPackageName())
                .setSort("update_time", HealthDataResolver.SortOrder.DESC).build();
        // The store is given no connection listener; the resolver only takes the package name from
        // it.
        Cursor records = new HealthDataResolver(new HealthDataStore(app, null), null).read(request).await().getResultCursor();
        return records.moveToFirst() ? records.getInt(records.getColumnIndex("count")) : 0;
    }

    @Test
    public void stepsSyncedWhileTheStoreStillConnectsAreAllWritten() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SHealthUtils health = new SHealthUtils(app);
        health.syncSteps(100, System.currentTimeMillis());
        health.syncSteps(50, System.currentTimeMillis());
        // Runs the work that is posted to the main looper, including the store's connection
        // callback, which the stub HealthDataStore delivers there.
        shadowOf(Looper.getMainLooper()).idle();

        // The writes run on the helper's worker thread.
        for (long end = System.currentTimeMillis() + 5000; stepsInStore(app) != 150 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Asserting again after the loop reports the actual count if the 5 s ran out.
        assertEquals(150, stepsInStore(app));
    }
}
