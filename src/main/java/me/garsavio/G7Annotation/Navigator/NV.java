package me.garsavio.G7Annotation.Navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Navigator: opens activities by class or by action, with extras given as key, value, key,
 * value... Each value is put with its own type, so getIntExtra, getBooleanExtra and so on read it
 * back.
 */
public final class NV {

    /** The app's package, which keeps navigation by action inside the app once explored. */
    private static volatile String sPackageName;

    private NV() {
    }

    public static void explorePackage(Context context) {
        sPackageName = context.getPackageName();
    }

    public static void open(Context context, Class<?> activity, Object... keyValues) {
        context.startActivity(putExtras(new Intent(context, activity), keyValues));
    }

    public static void open(Fragment fragment, Class<?> activity, Object... keyValues) {
        fragment.startActivity(putExtras(new Intent(fragment.getActivity(), activity), keyValues));
    }

    public static void open(Context context, String action, Object... keyValues) {
        openWithFlags(context, 0, action, keyValues);
    }

    /**
     * Opens by action with the given Intent flags.
     */
    public static void openWithFlags(Context context, int flags, String action, Object... keyValues) {
        Intent intent = new Intent(action).setPackage(sPackageName).addFlags(flags);
        context.startActivity(putExtras(intent, keyValues));
    }

    public static Intent putExtras(Intent intent, Object... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (float) (Float) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(key, (CharSequence) value);
            }
        }
        return intent;
    }
}
