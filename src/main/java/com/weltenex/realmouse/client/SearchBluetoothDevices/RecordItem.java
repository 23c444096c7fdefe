/*
 * A selectable device row using the record layout. Every record carries the identifier "", the
 * same as a header built without an explicit one.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;

import com.weltenex.realmouse.client.R;

public class RecordItem extends Item {
    public RecordItem(Context context, String title, String description) {
        super(context, R.layout.listview_item_select_server, title, description, "");
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
