/*
 * Cookie store that keeps every added cookie both in an in-memory CookieStore and as a JSON string
 * in the "G7CookieStore" shared preferences. The constructor rebuilds the memory store from those
 * strings, turning each stored absolute expiry back into a max age. The read methods go only to
 * memory. add, remove and removeAll update memory and the preferences together.
 */
package me.garsavio.g7network;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookie store kept in shared preferences, so cookies outlive the process. Lookups go to an
 * in-memory store that is loaded from the preferences on creation; expired cookies are not loaded.
 */
public class G7CookieStore implements CookieStore {

    /**
     * The platform's default in-memory store does the lookup and matching work.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    public G7CookieStore(Context context) {
        mPrefs = context.getSharedPreferences("G7CookieStore", Context.MODE_PRIVATE);
        for (Object saved : mPrefs.getAll().values()) {
            try {
                JSONObject json = new JSONObject((String) saved);
                long expiry = json.getLong("expiry");
                // An expiry of -1 marks a cookie without a max age, which is loaded and kept. Any
                // other expiry at or before now is skipped.
                if (expiry >= 0 && expiry <= System.currentTimeMillis()) {
                    continue;
                }
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.getBoolean("secure"));
                cookie.setVersion(json.getInt("version"));
                // For example, an expiry 10 000 ms after now gives a max age of 10 seconds.
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - System.currentTimeMillis()) / 1000);
                // A cookie saved without a uri goes back into the store under a null uri.
                mStore.add(json.has("uri") ? URI.create(json.getString("uri")) : null, cookie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        // The uri is part of the key, so one cookie added under two uris takes two preference
        // entries.
        return uri + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        try {
            JSONObject json = new JSONObject().put("name", cookie.getName())
                    .put("value", cookie.getValue()).put("domain", cookie.getDomain())
                    .put("path", cookie.getPath()).put("secure", cookie.getSecure())
                    .put("version", cookie.getVersion())
                    .put("expiry", cookie.getMaxAge() < 0 ? -1
                            : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            if (uri != null) {
                json.put("uri", uri.toString());
            }
            // apply writes the preferences asynchronously.
            mPrefs.edit().putString(key(uri, cookie), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The preference entry is removed even when the memory store held no such cookie.
        mPrefs.edit().remove(key(uri, cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears the whole preferences file.
        mPrefs.edit().clear().apply();
        return mStore.removeAll();
    }
}
