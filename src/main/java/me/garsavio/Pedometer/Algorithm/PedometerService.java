/*
 * Keeps one step counter alive in a background service and swaps its implementation on two
 * broadcasts. onCreate publishes the instance for getInstance and registers a local receiver for
 * the step-counter-sensor stop action and a system receiver for screen-on. It then builds a
 * counter from PedometerFactory.getPedometer and calls setActive. A stop broadcast replaces the
 * counter with getGarsavioPedometer's, while screen-on goes back to getPedometer's, each swap
 * destroying the old counter before creating the new one. setActive and setSleepy resume or pause
 * the current counter, and onDestroy destroys it and drops both receivers.
 */
package me.garsavio.Pedometer.Algorithm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.G7Annotation.Service.ServiceRegister;

@ServiceRegister(id = "pedometer")
public class PedometerService extends Service{
	static final String TAG = "DEBUG-DEV: " + PedometerService.class.getSimpleName();
    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static PedometerService sInstance;

    StepCounter mPedometer;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Swaps in the counter from getGarsavioPedometer when the step-counter sensor reports a stop.
     * The old counter is destroyed first so two never run at once.
     */
    private final BroadcastReceiver mStepCounterSensorStopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("step_counter_sensor_stop_filter")){
                if(mPedometer != null){
                    mPedometer.onDestroy();
                }
                mPedometer = PedometerFactory.getGarsavioPedometer();

                mPedometer.onCreate();
            }
        }
    };

    /**
     * Registered with the system rather than locally because screen-on is a platform broadcast. It
     * fires on every screen-on, so the counter is rebuilt each time, replacing any counter the
     * stop receiver switched to.
     */
    private final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPedometer != null){
                mPedometer.onDestroy();
            }
            mPedometer = PedometerFactory.getPedometer();
            mPedometer.onCreate();
        }

    };

    public static PedometerService getInstance() {
        return sInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        sInstance = this;

        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(GarsavioApp.getAppContext());
        mLocalBroadcastManager.registerReceiver(mStepCounterSensorStopReceiver,
                new IntentFilter("step_counter_sensor_stop_filter"));
        registerReceiver(mScreenOnReceiver, new IntentFilter(
                Intent.ACTION_SCREEN_ON));
        if(mPedometer != null){
            mPedometer.onDestroy();
        }
        mPedometer = PedometerFactory.getPedometer();
        mPedometer.onCreate();

        // mPedometer was just assigned, so setActive takes its onResume branch right after
        // onCreate.
        setActive();
    }

    @Override
    public void onDestroy() {
        if (mPedometer != null) {
            mPedometer.onDestroy();
        }

        // Each receiver is removed from the same manager it was added to in onCreate.
        mLocalBroadcastManager.unregisterReceiver(mStepCounterSensorStopReceiver);
        unregisterReceiver(mScreenOnReceiver);
    }

    public void setActive() {
        if(mPedometer != null){
            mPedometer.onResume();
        }else{
            // With no counter yet, one is built; the null check allows the factory to return
            // nothing, and then no counter runs.
            mPedometer = PedometerFactory.getPedometer();
            if(mPedometer != null){
                mPedometer.onCreate();
            }
        }
    }

    /**
     * Pauses without destroying, so a later setActive resumes the same counter instead of building
     * a new one.
     */
    public void setSleepy() {
        if(mPedometer != null){
            mPedometer.onPause();
        }
    }

}
