/*
 * Integer constants naming mouse buttons; BUTTON_UNKNOWN has every bit set, so its int value is
 * -1.
 */
package com.weltenex.realmouse.protocol;

public class MouseButton {
	public static final int BUTTON_UNKNOWN    = 0xFFFFFFFF;
	public static final int BUTTON_WHEEL      = 0x00000008;
	public static final int BUTTON_RIGHT      = 0x00000004;
	public static final int BUTTON_LEFT       = 0x00000010;
}
