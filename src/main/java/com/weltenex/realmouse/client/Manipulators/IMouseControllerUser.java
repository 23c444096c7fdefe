/*
 * Receives the mouse controller and follows resume, pause and stop calls.
 */
package com.weltenex.realmouse.client.Manipulators;

import com.weltenex.realmouse.protocol.IMouseController;

public interface IMouseControllerUser {
    public void setMouseController(IMouseController mouseController);
    public void stop();
    public void resume();
    public void pause();
}
