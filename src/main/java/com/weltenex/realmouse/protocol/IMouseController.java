/*
 * Declares the input operations an implementation carries out: relative pointer moves, paired
 * press and release for buttons and keys, and wheel scrolling.
 */
package com.weltenex.realmouse.protocol;

public interface IMouseController {
	public void mouseMove(int dx, int dy);
	public void mousePress(int button);
	public void mouseRelease(int button);
	public void mouseWheel(int value);
	public void keyPress(int keycode);
	public void keyRelease(int keycode);
}
