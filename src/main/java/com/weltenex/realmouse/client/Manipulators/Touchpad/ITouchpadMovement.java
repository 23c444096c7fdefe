/*
 * Joins a view touch listener with a mouse-controller receiver, for touchpad movement handlers.
 */
package com.weltenex.realmouse.client.Manipulators.Touchpad;

import android.view.View;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;

interface ITouchpadMovement extends IMouseControllerUser, View.OnTouchListener
{

}
