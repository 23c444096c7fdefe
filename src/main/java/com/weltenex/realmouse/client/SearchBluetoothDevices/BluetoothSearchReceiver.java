/*
 * Turns Bluetooth discovery broadcasts into BluetoothSearchCallback calls. Found devices are
 * forwarded one at a time, except already bonded devices, and the discovery-finished broadcast
 * becomes searchCompleted. Any other action is ignored.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothSearchReceiver
        extends BroadcastReceiver {

    private final BluetoothSearchCallback _callback;

    public BluetoothSearchReceiver(BluetoothSearchCallback callback) {
        _callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Paired devices are filtered out, so only unpaired devices are forwarded.
            if ((device != null) && (device.getBondState() != BluetoothDevice.BOND_BONDED)) {
                _callback.newDeviceFound(device);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            _callback.searchCompleted();
        }
    }
}
