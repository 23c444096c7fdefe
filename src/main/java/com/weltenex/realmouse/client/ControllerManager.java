/*
 * Decides whether the device can run a given mouse type, by looking for the needed sensors or
 * touchscreen features through the context's system services.
 */
package com.weltenex.realmouse.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.weltenex.realmouse.client.ManipulatorsList.RestrictionType;

public class ControllerManager
{
	public static boolean isSupported(Context context, MouseType type, RestrictionType restrictionType)
	{
		switch (type)
		{
			case MOUSE:
				SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				// MOUSE works with either linear acceleration or the raw accelerometer.
				return (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) || (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null);
			case TOUCHPAD:
				// In trial mode the touchpad is offered without checking multitouch support.
				return (restrictionType == RestrictionType.TRIAL) ? true : context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND);
			case AIR_MOUSE:
			case WHEEL:
				// AIR_MOUSE and WHEEL both require a rotation vector sensor.
				return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
		}

		return false;
	}
}
