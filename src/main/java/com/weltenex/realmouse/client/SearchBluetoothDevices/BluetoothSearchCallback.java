/*
 * Receives each device discovered during a search and the end of the search.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.bluetooth.BluetoothDevice;

public interface BluetoothSearchCallback {
    void newDeviceFound(BluetoothDevice device);

    void searchCompleted();
}
