package com.weltenex.realmouse.client.Manipulators;

import android.content.Context;

import com.weltenex.realmouse.client.Manipulators.AirMouse.AirMouseManipulator;
import com.weltenex.realmouse.client.Manipulators.Mouse.MouseManipulator;
import com.weltenex.realmouse.client.Manipulators.Touchpad.TouchpadManipulator;
import com.weltenex.realmouse.client.Manipulators.Wheel.WheelManipulator;
import com.weltenex.realmouse.client.MouseType;

public class ManipulatorsFactory {
	/**
	 * isTrial affects only the touchpad. Any MouseType without a case returns null, so
	 * callers must check before using the result.
	 */
	public static IManipulator createManipulator(final MouseType mouseType, final Context context, boolean isTrial) {
		switch(mouseType) {
			case AIR_MOUSE:
				return new AirMouseManipulator(context);
			case TOUCHPAD:
				return new TouchpadManipulator(context, isTrial);
			case MOUSE:
				return new MouseManipulator(context);
			case WHEEL:
				return new WheelManipulator(context);
			default:
				return null;
		}
	}
}
