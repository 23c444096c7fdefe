/*
 * Checks BluetoothDeviceListAdapter. A record whose address is already listed is not added again.
 * Records after a header count as its children. Removing a header by identifier drops it with its
 * children, and removing it again changes nothing.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListRulesTest {

    @Test
    public void keepsEachAddressOnceAndTreatsWhatFollowsAHeaderAsItsSection() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothDeviceListAdapter adapter = new BluetoothDeviceListAdapter(context);
        adapter.add(new HeaderItem(context, "Paired", ""));
        adapter.add(new RecordItem(context, "Desk", "00:11:22:33:44:01"));
        adapter.add(new HeaderItem(context, "Found", "", "FOUND"));
        adapter.add(new RecordItem(context, "Laptop", "00:11:22:33:44:02"));
        adapter.add(new RecordItem(context, "Laptop again", "00:11:22:33:44:02"));
        adapter.add(new RecordItem(context, "Phone", "00:11:22:33:44:03"));
        // Six items are added, and the second "Laptop" record has a duplicate address, so five
        // remain.
        assertEquals(5, adapter.getCount());
        // "Laptop" and "Phone" follow the FOUND header, so it has two children.
        assertEquals(2, adapter.getChildrenCountForRecordWithIdentifier("FOUND"));

        adapter.removeItemWithAllChildrenByIdentifier("FOUND");
        // Only the "Paired" header and "Desk" remain, with Desk at index 1.
        assertEquals(2, adapter.getCount());
        assertEquals("00:11:22:33:44:01", adapter.getItem(1).data());
        adapter.removeItemWithAllChildrenByIdentifier("FOUND");
        assertEquals(2, adapter.getCount());
    }
}
