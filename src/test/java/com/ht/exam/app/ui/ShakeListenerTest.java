package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Shakes from accelerometer readings. ShakeListener times them with System.currentTimeMillis;
 * instrumenting it makes that call follow Robolectric's clock, which the test advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ht.exam.app.ui.ShakeListener")
public class ShakeListenerTest {
	private SensorManager sensors;
	private Sensor accelerometer;
	private int shakes;

	/** A reading ms after the previous one. */
	private void reading(long ms, float x) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.81f }).build());
	}

	@Test
	public void shakeIsReportedOncePerGapAndNotForAStillPhone() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeListener listener = new ShakeListener(context);
		listener.setOnShakeListener(() -> shakes++);

		for (int i = 0; i < 5; i++) {
			reading(1000, 0); // gravity only
		}
		reading(100, 0);
		assertEquals(0, shakes);
		reading(10, 40); // closer than 70 ms: skipped
		assertEquals(0, shakes);
		reading(100, 40);
		assertEquals(1, shakes);
		reading(100, -40); // within a second of the last shake
		assertEquals(1, shakes);
		reading(1000, 0);
		reading(100, 40);
		assertEquals(2, shakes);

		listener.stop();
		reading(1000, 0);
		reading(100, 40);
		assertEquals(2, shakes);
	}
}
