package com.ht.exam.app.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，摇动时回调onShake。创建后即开始监听。
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Readings closer together than this (ms) are skipped. */
	private static final int UPDATE_INTERVAL = 70;
	/** Speed of change above which a reading counts as a shake. */
	private static final int SPEED_SHRESHOLD = 3000;
	/** One shake is reported at most once in this time (ms). */
	private static final int SHAKE_GAP = 1000;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime, lastShakeTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		start();
	}

	/**
	 * Registering again while registered, or with no accelerometer, changes nothing. Without a
	 * Handler the readings arrive on the main thread, so onShake runs there too.
	 */
	public void start() {
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/** Unregistering when not registered does nothing. */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long diff = now - lastUpdateTime;
		if (diff < UPDATE_INTERVAL) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 10000;
		if (speed >= SPEED_SHRESHOLD && now - lastShakeTime >= SHAKE_GAP) {
			lastShakeTime = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
