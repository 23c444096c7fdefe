/*
 * Single setter that hands a view the IMouseControllerUser it drives.
 */
package com.weltenex.realmouse.client.Manipulators.AirMouse;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;

public interface IMouseControllerManager {

	public void setMouseControllerUser(IMouseControllerUser mouseControllerUser);
}
