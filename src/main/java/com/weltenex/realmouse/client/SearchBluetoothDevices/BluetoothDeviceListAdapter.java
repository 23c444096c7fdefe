/*
 * Holds the Bluetooth search list as a flat sequence of headers, each followed by record rows.
 * Each Item owns a ready-made view, so getView just returns it. Headers are found by identifier,
 * and a header is removed together with every row after it. Records are deduplicated by their
 * description text, which Item.data() reads back from the view.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class BluetoothDeviceListAdapter extends ArrayAdapter<Item> {

    public BluetoothDeviceListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public boolean isEnabled(int position) {
        Item item = getItem(position);
        if (item == null) return false;
        // Headers are visible but cannot be selected.
        return !item.isHeader();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (item == null) return convertView;
        return item.view();
    }

    /**
     * add only different devices
     */
    @Override
    public void add(Item object) {
        try {
            // A HeaderItem fails the cast, so headers skip deduplication and are always added.
            RecordItem item = (RecordItem) object;
            for (int i = 0; i < getCount(); i++) {
                // This compares against every row, headers included. A header's data() is always
                // "", so a record with an empty description is treated as a duplicate whenever any
                // header exists.
                if (getItem(i).data().equals(item.data())) return;
            }
        } catch (ClassCastException ignored) {
        }
        super.add(object);
    }

    public Item getItemByIdentifier(String identifier) {
        for (int i = 0; i < getCount(); i++) {
            // Returns the first match and null when nothing matches. identifier must not be null.
            Item item = getItem(i);
            if (identifier.equals(item.identifier()))
                return item;
        }
        return null;
    }

    public int getChildrenCountForRecordWithIdentifier(String identifier) {
        Item item = getItemByIdentifier(identifier);
        // Counts every item after the match up to the end of the list, not just up to the next
        // header. For example, with 5 items and the header at position 2, the result is 5-2-1=2.
        // With no match, getPosition returns -1 and the result equals getCount().
        return getCount() - getPosition(item) - 1;
    }

    public void removeItemWithAllChildrenByIdentifier(String identifier) {
        Item item = getItemByIdentifier(identifier);
        if (item == null) return;
        // Walks backward from the end down to the header, inclusive, so each removal leaves the
        // remaining lower indices unchanged.
        for (int i = getCount() - 1, pos = getPosition(item); i >= pos; i--) {
            remove(getItem(i));
        }
    }
}
