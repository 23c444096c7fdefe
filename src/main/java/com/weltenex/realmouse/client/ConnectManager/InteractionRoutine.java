package com.weltenex.realmouse.client.ConnectManager;

import android.bluetooth.BluetoothSocket;

import com.weltenex.dataio.CommunicationChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Owns the socket once connected. The thread performs the version handshake, then keeps reading so
 * that a broken link is noticed.
 */
class InteractionRoutine extends Thread implements IWriter
{
  private final IConnectionStatusObserver<BluetoothSocket> _connectionObserver;
  private final CommunicationChannel _channel;
  private final BluetoothSocket _socket;

  public InteractionRoutine(BluetoothSocket socket, IConnectionStatusObserver<BluetoothSocket> connectionObserver) {

    _connectionObserver = connectionObserver;
    _socket = socket;

    InputStream is = null;
    OutputStream os = null;

    try
    {
      is = socket.getInputStream();
      os = socket.getOutputStream();
    }
    catch (IOException e) {}

    _channel = new CommunicationChannel(is, os);
  }

  @Override
  public void run()
  {
    try {
      // The first message from the server is its version
      boolean isCompatible = Util.IsServerVersionCompatible(_channel.read());

      // Replies "true" or "false", so the server is told the outcome even when the version is
      // rejected. A failed reply has already closed the link and reported it lost.
      if (!write(Boolean.toString(isCompatible))) {
        return;
      }

      if (isCompatible) {
        _connectionObserver.onReadyToUse(this);
      }
      else {
        _connectionObserver.onDisconnected(IConnectionStatusObserver.ErrorCode.INCOMPATIBLE);
        // This closes the socket, so the read loop below throws and the catch returns without a
        // second report.
        cancel();
      }

      // Keep listening to the InputStream while connected
      while (true) {
        // Incoming data is discarded. The read only blocks until the connection breaks.
        _channel.read();
      }
    }
    catch (IOException | NumberFormatException e) {
      // A version that is not made of numbers ends the link as a lost one, as a read failure does.
      close();

      // do nothing, just exit if we have been interrupted
      if (isInterrupted()) {
        return;
      }

      _connectionObserver.onDisconnected(IConnectionStatusObserver.ErrorCode.LOST);
    }
  }

  private void close(){

    try {
      _channel.close();
    }
    catch (IOException e) { }

    // Closed even when flushing the channel failed.
    try {
      _socket.close();
    }
    catch (IOException e) { }
  }

  @Override
  public boolean write(String messageStr) {

    try {
      _channel.write(messageStr);
    }
    catch (IOException e) {

      close();
      _connectionObserver.onDisconnected(IConnectionStatusObserver.ErrorCode.LOST);
      return false;
    }

    return true;
  }

  public void cancel() {

    // Blocking socket reads ignore interrupts. Closing the socket is what unblocks them, and the
    // interrupt flag marks the stop as intended.
    interrupt(); // interrupt thread to stop blocking
    close();     // close socket & streams
  }
}
