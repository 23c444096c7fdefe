/*
 * Opens an insecure RFCOMM socket to the given device in the background and reports the outcome to
 * the observer on the UI thread. Any exception during creation or connect closes the socket and
 * nulls it, so onPostExecute sees null and reports FAIL. A cancelled task reports nothing and
 * closes whatever socket it holds.
 */
package com.weltenex.realmouse.client.ConnectManager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import java.util.UUID;

class TryConnectionRoutine extends AsyncTask<BluetoothDevice, Void, BluetoothSocket>
{
  /**
   * Service UUID looked up on the remote device when the RFCOMM socket is created.
   */
  private static final UUID CONNECTION_UUID = UUID.fromString("ef895b04-dc97-4782-83be-77745f041154");

  private BluetoothSocket _socket;
  private final IConnectionStatusObserver<BluetoothSocket> _connectionObserver;

  public TryConnectionRoutine(IConnectionStatusObserver<BluetoothSocket> connectionObserver) {
    _connectionObserver = connectionObserver;
  }

  @Override
  protected BluetoothSocket doInBackground(BluetoothDevice... bluetoothDevices) {
    try {
      // Only the first device passed to execute is used.
      _socket = bluetoothDevices[0].createInsecureRfcommSocketToServiceRecord(CONNECTION_UUID);

      _socket.connect();
    }
    catch (Exception e) {
      close();
    }
    return _socket;
  }

  private synchronized void close() {
    try {
      if (null != _socket) {
        _socket.close();
      }
      _socket = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    close();
  }

  @Override
  protected void onPostExecute(BluetoothSocket socket) {
    super.onPostExecute(socket);

    if (isCancelled()) {
      return; // do nothing if task was cancelled
    }

    if (null != socket) {
      _connectionObserver.onConnected(socket);
    }
    else {
      _connectionObserver.onDisconnected(IConnectionStatusObserver.ErrorCode.FAIL);
    }
  }
}
