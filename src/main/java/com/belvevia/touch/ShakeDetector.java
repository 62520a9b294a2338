/*
 * Watches the accelerometer through a ShakeListener and, when the listener reports a shake ending,
 * posts a ShakeStopTask 500 ms later. start must be called first, since it creates the listener,
 * sensor manager and sensor that stop and resume use. stop unregisters the listener, and resume
 * registers the same listener again.
 */
package com.belvevia.touch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeDetector
{

	private SensorManager sensorManager;
	Context context;

	private Sensor accelerometer;
	private SensorEventListener listener;

	public ShakeDetector(Context context)
	{
		super();
		this.context = context;

	}

	public void start()
	{
		listener = new ShakeListener(this);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

	}

	public void stop()
	{
		sensorManager.unregisterListener(listener);

	}

	public void resume()
	{
		sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

	}

	public void onShakeStopped()
	{
		DebugLog.info("Babylon", "Accelorometer detect stop");
		new Handler().postDelayed(new ShakeStopTask(this), 500);

	}
}
