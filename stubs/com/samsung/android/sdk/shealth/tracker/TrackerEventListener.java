package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

/**
 * Stand-in for the Samsung Health SDK's tracker events, which Samsung Health sends to a tracker.
 */
public interface TrackerEventListener {

    void onCreate(Context context, String trackerId);

    void onSubscribed(Context context, String trackerId);

    void onUnsubscribed(Context context, String trackerId);

    void onPaused(Context context, String trackerId);

    void onTileRequested(Context context, String trackerId, String tileId);

    void onTileRemoved(Context context, String trackerId, String tileId);
}
