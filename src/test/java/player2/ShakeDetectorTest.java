/*
 * Registers a shadow accelerometer, starts the ShakeDetector singleton with a callback that counts
 * shakes, and feeds it readings with sendAcceleration. The count is checked after each reading,
 * and the level is changed between shakes. For scale, the vector lengths of the four readings are
 * about 9.8, 11.4, 32.4 and 19.8 m/s².
 */
package player2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lb.library.ActivityTracker;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * A shake of the phone is told; a light movement is not, and the level sets how hard a shake
 * must be.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void hardShakeCountsAndLightMovementDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowManager = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before start, so it exists in the shadow SensorManager when
        // the detector starts.
        shadowManager.addSensor(accelerometer);
        AtomicInteger shakes = new AtomicInteger();
        ShakeDetector detector = ShakeDetector.getInstance();
        // Level 0.5 for the first three readings; 0 is used for the last one.
        detector.setLevel(0.5f);
        // The callback increments the counter, so shakes holds the number of shakes reported.
        detector.start(context, shakes::incrementAndGet);
        try {
            // at rest (gravity only), then a light movement
            sendAcceleration(shadowManager, accelerometer, 0f, 9.8f, 0f);
            sendAcceleration(shadowManager, accelerometer, 3f, 11f, 1f);
            assertEquals(0, shakes.get());
            // The hardest reading, about 32.4 m/s² in length, is reported as one shake.
            sendAcceleration(shadowManager, accelerometer, 25f, 20f, 5f);
            assertEquals(1, shakes.get());
            // the least sensitive level needs more than this
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
            detector.setLevel(0f);
            sendAcceleration(shadowManager, accelerometer, 12f, 15f, 5f);
            assertEquals(1, shakes.get());
        } finally {
            // Stops the detector even when an assertion fails.
            detector.stop();
        }
    }

    private static void sendAcceleration(ShadowSensorManager manager, Sensor sensor, float x, float y, float z) {
        // Wraps the x, y and z values in one event for the given sensor and delivers it to every
        // registered listener.
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }
}
