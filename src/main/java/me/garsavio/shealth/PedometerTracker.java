/*
 * Publishes today's step count as a tile through the Samsung Health tracker SDK, which calls this
 * class through TrackerEventListener. onCreate builds a TrackerTileManager once. Subscription and
 * tile requests both rebuild a single tile from StepCounterManager.getTodaySteps and post it. The
 * tile content and its button both open WelcomeActivity. Pause, unsubscribe and tile-removal
 * callbacks do nothing. Errors while building the manager or the tile are dropped, and in that
 * case no tile is posted.
 */
package me.garsavio.shealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import java.util.Date;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WelcomeActivity;

/**
 * 三星手机上运行萨卓健康的插件
 */
public class PedometerTracker implements TrackerEventListener {

    private static final String TAG = "PedometerTracker";
    private static final String TILE_ID = "pedometer_tracker";

    /**
     * Stays null until onCreate succeeds. If construction throws, later updates still build the
     * tile but skip posting it.
     */
    private TrackerTileManager tileManager;
    public PedometerTracker() {
    }

    @Override
    public void onCreate(Context context, String trackerType) {
        if (tileManager == null) {
            try {
                tileManager = new TrackerTileManager(context);
            } catch (IllegalArgumentException e) {
                // 忽略异常
            }
        }
    }

    @Override
    public void onPaused(Context context, String trackerType) {
        // Do nothing
    }

    @Override
    public void onUnsubscribed(Context context, String trackerType) {
        // Do nothing
    }

    @Override
    public void onSubscribed(Context context, String trackerType) {
        updateTile2(context, trackerType, TILE_ID);
    }

    @Override
    public void onTileRemoved(Context context, String trackerType, String tileId) {
    }

    @Override
    public void onTileRequested(Context context, String trackerType, String tileId) {

        // The requested tileId is not used; TILE_ID is passed instead, so only one tile is kept.
        updateTile2(context, trackerType, TILE_ID);
    }

    private void updateTile2(Context context, String trackerType, String tileId) {
        try {
            Intent intent = new Intent(context, WelcomeActivity.class);
            TrackerTile pedometerTile = new TrackerTile(context, trackerType, tileId, 2);
            // The value is today's steps as a decimal string, and the date is the moment of the
            // update, so each request shows a fresh count and time.
            pedometerTile.setTitle(R.string.tracker_display_name)
                    .setIcon(R.drawable.icon_tracker)  // icon of tracker
                    .setContentValue(String.valueOf(StepCounterManager.getInstance().getTodaySteps()))  // update tile_value
                    .setContentUnit(context.getString(R.string.tracker_display_unit))
                    // present current time
                    .setDate(new Date())
                    // update tile's style
                    .setContentColor(Color.parseColor("#e75c49"))
                   // add intent on tile area and button area
                    .setContentIntent(0, intent)
                    .setButtonIntent(context.getString(R.string.tracker_display_start), 0, intent);

            if (tileManager != null) {
                tileManager.post(pedometerTile);
            }
        } catch (IllegalArgumentException e) {
            // 忽略异常
        } catch (Resources.NotFoundException e) {
            // 忽略异常
        }
    }
}
