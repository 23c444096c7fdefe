/*
 * The four input modes a manipulator can emulate, passed between activities as a serializable
 * extra.
 */
package com.weltenex.realmouse.client;

public enum MouseType
{
	AIR_MOUSE, TOUCHPAD, MOUSE, WHEEL
}
