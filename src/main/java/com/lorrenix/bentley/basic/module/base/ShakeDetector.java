/*
 * Listens to the accelerometer between start and stop and calls OnShakeListener.onShake when total
 * acceleration minus gravity exceeds a threshold. At most one shake is reported per second.
 */
package com.lorrenix.bentley.basic.module.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过阈值时回调（该功能当前关闭）
 */
public class ShakeDetector implements SensorEventListener {
    private static final float THRESHOLD = 15f;
    private static final long INTERVAL = 1000;
    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Time of the last reported shake; it is 0 at first, so the first qualifying reading always
     * counts.
     */
    private long lastShake;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without a sensor service or an accelerometer, start does nothing and no shake is ever
        // reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Example: readings (25, 10, 5) give a magnitude of about 27.39; minus 9.81 that leaves
        // 17.58, above 15, so a shake fires if more than 1000 ms have passed since the last one.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > THRESHOLD && now - lastShake > INTERVAL) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
