package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;

import com.weltenex.realmouse.client.R;

public class HeaderItem extends Item {
    public HeaderItem(Context context, String title, String description) {
        // An empty uuid gives the header an identifier of "".
        this(context, title, description, "");
    }

    /**
     * The uuid becomes the identifier used by the adapter's identifier lookups and child removal.
     */
    public HeaderItem(Context context, String title, String description, String uuid) {
        super(context, R.layout.listview_item_header_select_server, title, description, uuid);
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
