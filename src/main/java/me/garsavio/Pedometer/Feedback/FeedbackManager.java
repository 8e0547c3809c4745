package me.garsavio.Pedometer.Feedback;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The photos of the feedback being written: picked on the device (tag 0, uris) or already on the
 * server (tag 1, urls).
 */
public class FeedbackManager {

    private static FeedbackManager sInstance = null;

    private int mTag = 0;
    private final ArrayList<Uri> mUris = new ArrayList<Uri>();
    private final ArrayList<String> mUrls = new ArrayList<String>();

    public static synchronized FeedbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeedbackManager();
        }
        return sInstance;
    }

    public int getTag() {
        return mTag;
    }

    public ArrayList<Uri> getUris() {
        return mUris;
    }

    public ArrayList<String> getUrls() {
        return mUrls;
    }

    public void removeUri(int index) {
        mUris.remove(index);
    }
}
