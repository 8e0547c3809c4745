package me.garsavio.Pedometer.Databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.g7json.JSONable;
import me.garsavio.g7json.JSONableObject;

/**
 * The app's local store of server models (for example the feedback History list). Each model class
 * has its own table, named after the class and made on first use; a row holds one object as JSON.
 */
public class PedometerDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "pedometer.db";
    private static final int DB_VERSION = 1;

    private static PedometerDb sInstance = null;

    private PedometerDb(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        sInstance = new PedometerDb(context);
    }

    public static synchronized void shutdown() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }

    public static synchronized PedometerDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PedometerDb(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made per model class in table().
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String table(SQLiteDatabase db, Class<?> clazz) {
        String name = clazz.getSimpleName();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return name;
    }

    public synchronized void deleteAll(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table(db, clazz), null, null);
    }

    /**
     * Every object kept in the table of clazz, in the order saved.
     */
    public synchronized <T extends JSONableObject> List<T> loadAll(Class<T> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        List<T> objects = new ArrayList<T>();
        Cursor rows = db.rawQuery("SELECT json FROM " + table(db, clazz) + " ORDER BY _id", null);
        while (rows.moveToNext()) {
            objects.addAll(JSONableObject.listFromJSONString("[" + rows.getString(0) + "]", clazz));
        }
        rows.close();
        return objects;
    }

    /**
     * Appends every object, in one transaction, to the table of its class.
     */
    public synchronized void saveAll(List<? extends JSONable> objects) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JSONable object : objects) {
                ContentValues values = new ContentValues();
                values.put("json", object.toJSONObject().toString());
                db.insert(table(db, object.getClass()), null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
