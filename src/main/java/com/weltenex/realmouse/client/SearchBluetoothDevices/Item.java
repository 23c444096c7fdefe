/*
 * Base for search-list entries. The constructor inflates the entry's view once, fills in its title
 * and description, and keeps that view for the entry's lifetime, and the adapter returns it
 * directly. data() reads the description back from the view, so the shown text is the value the
 * adapter deduplicates on.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;
import android.view.View;

public abstract class Item {

    private final ItemView _itemView;
    private final String _identifier;

    public Item(Context context, int itemViewRes, String title, String description, String identifier) {
        // setTitle and setDescription right after this work only because inflation already ran
        // initialize() through onFinishInflate.
        _itemView = ItemView.CreateView(context, itemViewRes);
        _itemView.setTitle(title);
        _itemView.setDescription(description);
        _identifier = identifier;
    }

    public abstract boolean isHeader();

    public final View view() {
        return _itemView;
    }

    public final String identifier() {
        return _identifier;
    }

    public final String data() {
        return _itemView.description();
    }

    public final void setDescription(String description) {
        _itemView.setDescription(description);
    }
}
