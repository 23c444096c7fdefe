/*
 * Drives one Bluetooth connection in two stages: a background connect task started by the
 * constructor, then, once that task yields a socket, a reader thread that checks the server
 * version. It sits between those stages and the caller's observer, forwarding connect and ready
 * events. The _isStopped flag, shared by cancel and onDisconnected, keeps any disconnect report
 * after a stop or after a first report from reaching the observer.
 */
package com.weltenex.realmouse.client.ConnectManager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public class ConnectManager implements IConnectionStatusObserver<BluetoothSocket> {

  private TryConnectionRoutine _tryConnectionRoutine;
  private InteractionRoutine _interactionRoutine;
  private final IConnectionStatusObserver<Void> _observer;
  private boolean _isStopped = false;

  public ConnectManager(BluetoothDevice bluetoothDevice, IConnectionStatusObserver<Void> observer) {

    _observer = observer;

    _tryConnectionRoutine = new TryConnectionRoutine(this);
    _tryConnectionRoutine.execute(bluetoothDevice);
  }

  @Override
  public void onConnected(BluetoothSocket socket) {

    // The caller's observer takes no socket, so it is told with null.
    _observer.onConnected(null);

    _interactionRoutine = new InteractionRoutine(socket, this);
    _interactionRoutine.start();
    // Dropped so that a later cancel targets only the reader thread.
    _tryConnectionRoutine = null;
  }

  @Override
  public void onReadyToUse(IWriter writer) {
    _observer.onReadyToUse(writer);
  }

  // Synchronized with cancel, as the reader thread and a failed write on the UI thread may both
  // report the same broken link.
  @Override
  public synchronized void onDisconnected(ErrorCode errorCode) {
    if (_isStopped) {
      return;
    }

    _isStopped = true;
    _observer.onDisconnected(errorCode);
  }

  public synchronized void cancel() {
    _isStopped = true;

    if (null != _tryConnectionRoutine) {
      _tryConnectionRoutine.cancel(true);
    }
    if (null != _interactionRoutine) {
      _interactionRoutine.cancel();
    }
  }
}
