/*
 * Turns each mouse and keyboard call into a small JSON text and hands it to the writer given at
 * construction, one message per call. The boolean result of write is ignored, so a failed send
 * surfaces only through whatever the writer itself reports.
 */
package com.weltenex.realmouse.client.ConnectManager;

import com.weltenex.realmouse.protocol.IMouseController;

public class ClientMouseController implements IMouseController
{
  private final IWriter _connectionRoutine;

  public ClientMouseController(IWriter connection) {

    _connectionRoutine = connection;
  }

  @Override
  public void mouseMove(int x, int y) {
    // For x=5 and y=-3 this sends {"move":{"x":5,"y":-3}}.
    _connectionRoutine.write(String.format("{\"move\":{\"x\":%s,\"y\":%s}}", x, y));
  }

  @Override
  public void mousePress(int keyId) {
    _connectionRoutine.write(String.format("{\"press\":%s}", keyId));
  }

  @Override
  public void mouseRelease(int keyId) {
    _connectionRoutine.write(String.format("{\"release\":%s}", keyId));
  }

  @Override
  public void mouseWheel(int direction) {
    _connectionRoutine.write(String.format("{\"wheel\":%s}", direction));
  }

  @Override
  public void keyPress(int code) {
    _connectionRoutine.write(String.format("{\"keyDown\":%s}", code));
  }

  @Override
  public void keyRelease(int code) {
    _connectionRoutine.write(String.format("{\"keyUp\":%s}", code));
  }
}
