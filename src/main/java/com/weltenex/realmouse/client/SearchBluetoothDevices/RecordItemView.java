/*
 * Renders a device row with a title and a description line. Its description() returns the text
 * currently shown, which the adapter uses to reject duplicate records.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltenex.realmouse.client.R;

class RecordItemView extends ItemView {

    private TextView _title;
    private TextView _description;

    public RecordItemView(Context context, AttributeSet attrs) {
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
        // Returns the TextView's current text as a String, so the last setDescription value is
        // what data() sees.
        return String.valueOf(_description.getText());
    }

    @Override
    public void setDescription(String description) {
        // Unlike the header view, an empty description stays visible.
        _description.setText(description);
    }
}
