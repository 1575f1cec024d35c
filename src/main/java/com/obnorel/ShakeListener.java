package com.obnorel;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Change song by shaking: a jolt of more than 2.5 g while a song plays skips to the next one, at
 * most once a second.
 */
final class ShakeListener implements SensorEventListener {
	final YYMusicPlayService service;
	private long lastShake;

	ShakeListener(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.uptimeMillis();
		if (force > 2.5 && now - lastShake > 1000 && service.isPlaying()) {
			lastShake = now;
			service.gotoNext(true);
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
