/*
 * Drives SelectServerActivity with Robolectric's Bluetooth shadows. Paired devices are set before
 * the activity opens. Search clicks and discovery broadcasts are run on the main looper, and rows
 * reads the list back as the user sees it. The tests check the list, the search button and
 * progress bar, the extras handed to ManipulatorActivity, and the empty-list messages.
 */
package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SelectServerActivityTest {

    /**
     * Builds a shadow device with the given name, address and bond state, as discovery broadcasts
     * deliver it.
     */
    static BluetoothDevice device(String name, String address, int bondState) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * Turns the radio on and sets the paired devices before opening. The mouse type and trial flag
     * are given so a test can check they are passed on.
     */
    static SelectServerActivity open(BluetoothDevice... paired) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(paired));
        Intent intent = new Intent().putExtra(SharedParameters.MOUSE_TYPE, MouseType.MOUSE).putExtra(SharedParameters.TRIAL_MODE, true);
        return Robolectric.buildActivity(SelectServerActivity.class, intent).setup().get();
    }

    /** Each row's shown lines, "title: description". */
    static List<String> rows(SelectServerActivity activity) {
        // Builds each row's view as the list would and joins the title to the description only
        // while the description is visible. A header with a hidden description shows its title
        // alone.
        ListView list = activity.findViewById(R.id.bluetoothDevicesList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView description = row.findViewById(R.id.description);
            rows.add(((TextView) row.findViewById(R.id.title)).getText()
                    + (description.getVisibility() == View.VISIBLE ? ": " + description.getText() : ""));
        }
        return rows;
    }

    static void broadcast(SelectServerActivity activity, Intent intent) {
        activity.sendBroadcast(intent);
        // Runs the main looper so the activity's receiver has handled the broadcast before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void found(SelectServerActivity activity, BluetoothDevice device) {
        broadcast(activity, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void listsPairedAndFoundServersAndOpensTheChosenOne() {
        BluetoothDevice paired = device("Desk", "00:11:22:33:44:01", BluetoothDevice.BOND_BONDED);
        SelectServerActivity activity = open(paired);
        Button search = activity.findViewById(R.id.buttonSearch);

        search.performClick();
        // While a search runs, the button is disabled and the progress bar is visible.
        assertFalse(search.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchProgressBar).getVisibility());
        BluetoothDevice laptop = device("Laptop", "00:11:22:33:44:02", BluetoothDevice.BOND_NONE);
        // The laptop found twice is listed once. The bonded "Phone" found during the search does
        // not appear among the found or the paired rows.
        found(activity, laptop);
        found(activity, laptop);
        found(activity, device("Phone", "00:11:22:33:44:03", BluetoothDevice.BOND_BONDED));
        // The end of discovery enables the search button again.
        broadcast(activity, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(search.isEnabled());
        assertEquals(List.of("Paired devices", "Desk: 00:11:22:33:44:01", "Found devices", "Laptop: 00:11:22:33:44:02"), rows(activity));

        ListView list = activity.findViewById(R.id.bluetoothDevicesList);
        // Position 3 is the Laptop row, counting "Paired devices", "Desk" and "Found devices"
        // before it.
        list.performItemClick(null, 3, 3);
        // The started activity gets the chosen device's address along with the mouse type and
        // trial flag this activity was opened with.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManipulatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("00:11:22:33:44:02", intent.getStringExtra(SharedParameters.SERVER_ADDRESS));
        assertEquals(MouseType.MOUSE, intent.getSerializableExtra(SharedParameters.MOUSE_TYPE));
        assertTrue(intent.getBooleanExtra(SharedParameters.TRIAL_MODE, false));
    }

    /** The radio refuses to search while it is off, as the phone's adapter does. */
    @Implements(BluetoothAdapter.class)
    public static class RadioAdapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            return isEnabled() && super.startDiscovery();
        }
    }

    @Test
    @Config(shadows = RadioAdapter.class)
    public void saysWhenNoServerIsPairedOrFoundAndReplacesTheLastSearch() {
        // No device is paired in this test, so the paired section shows its empty message.
        SelectServerActivity activity = open();
        Button search = activity.findViewById(R.id.buttonSearch);
        search.performClick();
        found(activity, device("Laptop", "00:11:22:33:44:02", BluetoothDevice.BOND_NONE));
        // The second click starts a new search that replaces what the first found, so the Laptop
        // is no longer listed when discovery finishes.
        search.performClick();
        broadcast(activity, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(List.of("Paired devices: There are no paired devices.", "Found devices: No devices were found."), rows(activity));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the radio off, the search does not start. The button stays enabled, the progress
        // bar hidden and the list as it was.
        search.performClick();
        assertTrue(search.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchProgressBar).getVisibility());
        assertEquals(List.of("Paired devices: There are no paired devices.", "Found devices: No devices were found."), rows(activity));
    }
}
