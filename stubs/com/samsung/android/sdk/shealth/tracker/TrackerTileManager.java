package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

/**
 * Stand-in for the Samsung Health SDK's tile manager. Samsung Health would show a posted tile;
 * nothing comes back to the app, and here nothing is shown.
 */
public class TrackerTileManager {

    public TrackerTileManager(Context context) {
    }

    public void post(TrackerTile tile) {
    }
}
