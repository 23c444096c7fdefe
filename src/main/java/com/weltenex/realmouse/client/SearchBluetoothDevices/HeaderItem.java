package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;

import com.weltenex.realmouse.client.R;

public class HeaderItem extends Item {
    public HeaderItem(Context context, String title, String description) {
        // The header gets the identifier "".
        this(context, title, description, "");
    }

    /**
     * The identifier serves the adapter's identifier lookups and child removal.
     */
    public HeaderItem(Context context, String title, String description, String identifier) {
        super(context, R.layout.listview_item_header_select_server, title, description, identifier);
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
