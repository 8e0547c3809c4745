package me.garsavio.Pedometer.Algorithm;

import android.content.Context;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.detector.MotionListener;
import me.garsavio.pedometerservice.detector.StepDetector;
import me.garsavio.pedometerservice.sensors.stepcounter.StepCountListener;

/**
 * Makes PedometerService's counters over the step service's own sensors: the hardware step counter
 * and the accelerometer StepDetector. Each sensor is one object with one listener, and the counters
 * report to the recorder PedometerCounterService reports to, so running beside that service counts
 * every step once.
 */
public class PedometerFactory {

    /**
     * The counter the step service picks: the hardware step counter where the device has one.
     */
    public static StepCounter getPedometer() {
        Context context = GarsavioApp.getAppContext();
        if (!MainUtils.hasStepCounter(context)) {
            return getGarsavioPedometer();
        }
        final me.garsavio.pedometerservice.StepCounter recorder = me.garsavio.pedometerservice.StepCounter.getInstance(context);
        final me.garsavio.pedometerservice.sensors.stepcounter.StepCounter sensor =
                me.garsavio.pedometerservice.sensors.stepcounter.StepCounter.getInstance(context);
        return new StepCounter() {
            @Override
            public void onCreate() {
                recorder.loadData();
                sensor.start(new StepCountListener() {
                    @Override
                    public void onTrueStep(int steps) {
                        recorder.setTrueStep(steps);
                    }

                    @Override
                    public void onStepChanged(int steps) {
                        recorder.onStepChanged(steps);
                    }
                });
            }

            @Override
            public void onResume() {
                sensor.setMode(0);
            }

            @Override
            public void onPause() {
                sensor.setMode(1);
            }

            @Override
            public void onDestroy() {
                sensor.stop();
            }
        };
    }

    /**
     * The app's own algorithm: the accelerometer StepDetector.
     */
    public static StepCounter getGarsavioPedometer() {
        Context context = GarsavioApp.getAppContext();
        final me.garsavio.pedometerservice.StepCounter recorder = me.garsavio.pedometerservice.StepCounter.getInstance(context);
        final StepDetector detector = StepDetector.getInstance(context);
        return new StepCounter() {
            @Override
            public void onCreate() {
                recorder.loadData();
                detector.start(new MotionListener() {
                    @Override
                    public void onAccelerate() {
                        recorder.recordAccelerate();
                    }

                    @Override
                    public void onAccelerateRate(long rate) {
                        recorder.setAccelerateRate(rate);
                    }
                });
            }

            @Override
            public void onResume() {
                detector.resume();
            }

            /**
             * StepDetector has no pause: while the phone lies still it samples every 10 s by itself.
             */
            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
                detector.stop();
            }
        };
    }
}
