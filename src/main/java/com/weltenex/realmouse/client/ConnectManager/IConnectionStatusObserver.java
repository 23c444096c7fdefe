/*
 * Callbacks for a connection's lifecycle, generic over what onConnected receives; ErrorCode names
 * why a link ended.
 */
package com.weltenex.realmouse.client.ConnectManager;

public interface IConnectionStatusObserver<Socket>
{
  enum ErrorCode
  {
    FAIL,
    LOST,
    ABORTED,
    INCOMPATIBLE
  }

  void onConnected(Socket socket);
  void onReadyToUse(IWriter writer);
  void onDisconnected(ErrorCode errorCode);
}
