package player2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.helpers.MusicPreferences;

/**
 * Tells of a shake of the phone, read from the accelerometer. The level (0 to 1, kept in
 * MusicPreferences) is the sensitivity: the higher it is, the lighter the shake that counts.
 */
public class ShakeDetector implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake at level 0 and at level 1. */
    private static final float THRESHOLD_AT_LOWEST = 25f;
    private static final float THRESHOLD_AT_HIGHEST = 8f;
    /** Shakes closer together than this count once. */
    private static final long MIN_INTERVAL_MS = 1000;

    private static final ShakeDetector INSTANCE = new ShakeDetector();

    private SensorManager sensorManager;
    private Runnable listener;
    private float threshold;
    private long lastShakeTime = -MIN_INTERVAL_MS;

    private ShakeDetector() {
        setLevel(MusicPreferences.getInstance().getShakeLevel());
    }

    public static ShakeDetector getInstance() {
        return INSTANCE;
    }

    public void setLevel(float level) {
        threshold = THRESHOLD_AT_LOWEST - (THRESHOLD_AT_LOWEST - THRESHOLD_AT_HIGHEST) * level;
    }

    /** Starts listening; listener runs on the main thread at each shake. */
    public void start(Context context, Runnable listener) {
        stop();
        this.listener = listener;
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        listener = null;
    }

    public boolean isStarted() {
        return sensorManager != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (acceleration < threshold) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime < MIN_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
