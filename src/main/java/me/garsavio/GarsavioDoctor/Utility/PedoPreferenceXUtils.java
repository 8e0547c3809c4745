package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;

/**
 * The pedometer's profile values, kept through PreferenceUtils: a value comes back with the type
 * of its default (Integer for an int default, Float for a float one).
 */
public class PedoPreferenceXUtils {

    public static boolean hasKeys(Context context, String[] keys) {
        return PreferenceUtils.contains(context, keys);
    }

    /**
     * Arguments alternate key, value.
     */
    public static void putValues(Context context, Object... keyAndValues) {
        PreferenceUtils.set(context, keyAndValues);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }
}
