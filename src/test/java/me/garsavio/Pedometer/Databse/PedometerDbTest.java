/*
 * Checks under Robolectric that deleting every stored object of one class and then saving a new
 * list leaves only the new rows in that class's table. The nested History type is the smallest
 * JSON-mapped object the database can store, and its single flag tells the old rows from the new
 * one. The database singleton is initialised inside the test and shut down after it, so each test
 * opens it afresh.
 */
package me.garsavio.Pedometer.Databse;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.Arrays;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PedometerDbTest {

    /**
     * Rows of this class land in a table named History, holding each object's JSON in a json
     * column, as the raw query below reads them.
     */
    public static class History extends JSONableObject {
        @JSONDict(key = {"unread"})
        public boolean unread;
    }

    private static History history(boolean unread) {
        History h = new History();
        h.unread = unread;
        return h;
    }

    @After
    public void tearDown() {
        // Without this the next test's init would meet the instance left over from this one.
        PedometerDb.shutdown();
    }

    @Test
    public void replacesAClassTableAsSettingsFragmentDoes() throws Exception {
        PedometerDb.init(RuntimeEnvironment.getApplication());
        PedometerDb db = PedometerDb.getInstance(RuntimeEnvironment.getApplication());
        // Two rows first, so a delete that missed them would show as a count of 2 or 3 rather than
        // 1.
        db.saveAll(Arrays.asList(history(true), history(false)));

        db.deleteAll(History.class);
        db.saveAll(Arrays.asList(history(true)));

        // Read through SQL rather than the db's own loaders, so the check sees exactly what the
        // table holds.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT json FROM History", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The one remaining row must be the one saved after the delete, the one with unread true.
        assertEquals(true, new JSONObject(cursor.getString(0)).getBoolean("unread"));
        cursor.close();
    }
}
