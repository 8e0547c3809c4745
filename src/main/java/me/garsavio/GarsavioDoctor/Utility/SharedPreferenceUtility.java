/*
 * Holds one shared instance over a private preferences file with four keys, two URLs and two reset
 * flags, each read and written on its own. Every setter writes through apply(), so a getter sees
 * the new value at once while the disk write finishes later. The URL and flag of one picture are
 * never written together, so callers pair them.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The avatar and cover of the device's user: their URLs and whether each was reset, kept in the
 * "device_setting" preferences.
 */
public class SharedPreferenceUtility {

    private static final String PREFS_NAME = "device_setting";
    private static final String AVATAR_URL_KEY = "avatar_url";
    private static final String COVER_URL_KEY = "cover_url";
    private static final String AVATAR_RESET_KEY = "avatar_reset";
    private static final String COVER_RESET_KEY = "cover_reset";

    private static SharedPreferenceUtility sInstance = null;

    private final SharedPreferences mPrefs;

    private SharedPreferenceUtility(Context context) {
        // The application context is kept instead of the caller's, so the lasting instance does
        // not hold on to an activity that happened to make the first call.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling first at once cannot build two instances; once built,
     * the context passed on later calls is ignored.
     */
    public static synchronized SharedPreferenceUtility getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferenceUtility(context);
        }
        return sInstance;
    }

    public String getAvatarUrl() {
        return mPrefs.getString(AVATAR_URL_KEY, "");
    }

    public void setAvatarUrl(String url) {
        mPrefs.edit().putString(AVATAR_URL_KEY, url).apply();
    }

    public String getCoverUrl() {
        return mPrefs.getString(COVER_URL_KEY, "");
    }

    public void setCoverUrl(String url) {
        mPrefs.edit().putString(COVER_URL_KEY, url).apply();
    }

    public boolean isAvatarReset() {
        // A flag never written reads as false.
        return mPrefs.getBoolean(AVATAR_RESET_KEY, false);
    }

    public void setAvatarReset(boolean reset) {
        mPrefs.edit().putBoolean(AVATAR_RESET_KEY, reset).apply();
    }

    public boolean isCoverReset() {
        return mPrefs.getBoolean(COVER_RESET_KEY, false);
    }

    public void setCoverReset(boolean reset) {
        mPrefs.edit().putBoolean(COVER_RESET_KEY, reset).apply();
    }
}
