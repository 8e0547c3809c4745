/*
 * Runs the new step counting service and the pedometer service side by side, feeds both the same
 * simulated walk through the shadow sensor manager, and checks today's step count in
 * StepCounterManager. Singleton instances are reset by reflection first, so counts kept by earlier
 * tests in the same JVM cannot leak into the result.
 */
package me.garsavio.Pedometer.Algorithm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.PushTestApp;
import me.garsavio.pedometerservice.PedometerCounterService;
import me.garsavio.pedometerservice.StepCounter;
import me.garsavio.pedometerservice.detector.StepDetector;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class)
public class PedometerServiceTest {

    /**
     * Sets the static field named instance on the given class to null, so the next getInstance
     * builds a fresh object. getDeclaredField throws NoSuchFieldException when the class has no
     * such field, and the test then fails.
     */
    private static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void theLegacyServiceBesideTheStepServiceCountsEachStepOnce() throws Exception {
        clearInstance(StepCounter.class);
        clearInstance(StepDetector.class);
        clearInstance(StepCounterManager.class);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before either service is created, so a sensor lookup during
        // their startup can find it.
        sensors.addSensor(accelerometer);
        Robolectric.buildService(PedometerCounterService.class).create().startCommand(0, 1);
        Robolectric.buildService(PedometerService.class).create().startCommand(0, 1);

        // Ten seconds of walking at two steps a second: 20 peaks, the last one waits for the next.
        for (int i = 0; i <= 200; i++) {
            // Samples are 50 ms apart (timestamps in nanoseconds, i × 50,000,000), so i = 0..200
            // spans 10 s. z swings 3 m/s² around gravity at 2 Hz, peaking at t = 0.125 + 0.5k s.
            // Peaks for k = 0..19 fall inside the run, which makes 20.
            float z = (float) (SensorManager.GRAVITY_EARTH + 3 * Math.sin(2 * Math.PI * 2 * i * 0.05));
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0.1f, 0.2f, z}).setTimestamp(i * 50000000L).build(), accelerometer);
        }

        String today = CalendarUtils.formatDate(Calendar.getInstance());
        // 19 is the 20 peaks less the last one, which is not counted yet. A total near twice that
        // would mean both services had recorded the same steps.
        assertEquals(19, StepCounterManager.getInstance().getDailyData(today).getStepCount());
    }
}
