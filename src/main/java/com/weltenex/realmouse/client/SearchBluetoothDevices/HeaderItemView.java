/*
 * Renders a section header in the search list. It hides its description line when the text is
 * empty and reports an empty description, so Item.data() for a header is always "".
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltenex.realmouse.client.R;

class HeaderItemView extends ItemView {
    private TextView _title;
    private TextView _description;

    public HeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initialize() {
        _title = (TextView) findViewById(R.id.title);
        _description = (TextView) findViewById(R.id.description);
        setLongClickable(false);
    }

    @Override
    public void setTitle(String title) {
        _title.setText(title);
    }

    @Override
    public String description() {
        // Ignores the shown text. BluetoothDeviceListAdapter's duplicate check sees "" for every
        // header.
        return "";
    }

    @Override
    public void setDescription(String description) {
        // An empty description collapses the line.
        _description.setVisibility(description.isEmpty() ? GONE : VISIBLE);
        _description.setText(description);
    }
}
