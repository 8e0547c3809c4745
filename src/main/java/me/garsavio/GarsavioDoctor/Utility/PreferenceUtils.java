/*
 * Stores and reads preference values as strings in a SharedPreferences file, named "Blues" unless
 * a name is passed. Writes turn each value into a string with String.valueOf. Reads take the type
 * from the default value and convert the stored string back through that type's static
 * valueOf(String), found by reflection. The public methods are synchronized on the class, so calls
 * from different threads do not interleave.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class PreferenceUtils {
    /**
     * Default preferences file used by the overloads that take no file name.
     */
    private static final String PREFS_NAME = "Blues";

    public static synchronized boolean contains(Context context, String... names) {
        return containsIn(context, PREFS_NAME, names);
    }

    /**
     * True only if every name is present. An empty names list returns true.
     */
    public static synchronized boolean containsIn(Context context, String prefsName, String... names) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean contained = true;
        for (String name : names)
            if (!settings.contains(name)) {
                contained &= false;
                break;
            }
        return contained;
    }

    public static synchronized <T> T get(Context context, String name, T defaultValue) {
        return getFrom(context, PREFS_NAME, name, defaultValue);
    }

    /**
     * defaultValue must not be null, since its toString and class are used. Example: get(ctx,
     * "count", 0) reads the string "5" and returns Integer.valueOf("5") = 5. A String default has
     * no valueOf(String), so the raw string is returned.
     */
    public static synchronized <T> T getFrom(Context context, String prefsName, String name, T defaultValue) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Object result = settings.getString(name, defaultValue.toString());
        try {
            @SuppressWarnings("unchecked")
            Class<T> typeClass = (Class<T>) defaultValue.getClass();
            // Searches the default value's class and then its superclasses for valueOf(String).
            Method valueOf = getMethod(typeClass, "valueOf");
            valueOf.setAccessible(true);
            result = valueOf.invoke(typeClass, result);
        } catch (Exception e) {
            // no usable valueOf(String): keep the stored string
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

    /**
     * Walks up the class chain until a declared method with one String parameter is found. When
     * Object is reached without a match, the last NoSuchMethodException is rethrown.
     */
    public static Method getMethod(Class<?> clazz, String name) throws NoSuchMethodException {
        while (true) {
            try {
                return clazz.getDeclaredMethod(name, String.class);
            } catch (NoSuchMethodException e) {
                if (clazz.getSuperclass() != null) {
                    clazz = clazz.getSuperclass();
                } else {
                    throw e;
                }
            }
        }
    }

    public static synchronized void remove(Context context, String... names) {
        removeFrom(context, PREFS_NAME, names);
    }

    /**
     * apply commits all removals together and writes them to disk asynchronously.
     */
    public static synchronized void removeFrom(Context context, String prefsName, String... names) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (String name : names)
            editor.remove(name);
        editor.apply();
    }

    public static synchronized void set(Context context, Object... keyAndValues) {
        setTo(context, PREFS_NAME, keyAndValues);
    }

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException. null is stored as the string "null".
     */
    public static synchronized void setTo(Context context, String prefsName, Object... keyAndValues) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < keyAndValues.length; i += 2)
            editor.putString((String) keyAndValues[i], String.valueOf(keyAndValues[i + 1]));
        editor.apply();
    }
}
