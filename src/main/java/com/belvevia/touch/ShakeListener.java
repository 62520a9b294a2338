/*
 * Detects the end of a shake from accelerometer readings. A change on any axis under 0.5 from the
 * previous reading counts as zero. Any nonzero change marks shaking, and the first reading with
 * all changes zero after shaking calls onShakeStopped.
 */
package com.belvevia.touch;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeListener implements SensorEventListener
{
	final ShakeDetector owner;

	float lastX = 0;
	float lastY = 0;
	float lastZ = 0;

	private final float threshold = 0.5f;
	boolean shaking = false;
	boolean hasReading = false;

	ShakeListener(ShakeDetector owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float dx = Math.abs(lastX - x);
		float dy = Math.abs(lastY - y);
		float dz = Math.abs(lastZ - z);
		// The first reading has nothing before it to differ from
		if (!hasReading)
			dx = dy = dz = 0;
		hasReading = true;

		if (dx < threshold)
		{
			dx = 0;
		}

		if (dy < threshold)
		{
			dy = 0;
		}

		if (dz < threshold)
		{
			dz = 0;
		}

		lastX = x;
		lastY = y;
		lastZ = z;

		// Example: readings that differ by 0.3 on every axis count as still.
		if (dx == 0 && dy == 0 && dz == 0)
		{
			if (shaking)
			{
				owner.onShakeStopped();
			}

			shaking = false;
		} else
		{
			shaking = true;
		}

	}

}
