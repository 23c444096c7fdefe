/*
 * Supplies manipulator rows to a ListView. It creates a fresh ItemView for each row, disables rows
 * whose effective restriction is UNSUPPORTED, and sorts its contents with ItemComparator on
 * request.
 */
package com.weltenex.realmouse.client.ManipulatorsList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class ManipulatorsListAdapter extends ArrayAdapter<Item> {

    public ManipulatorsListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView consult isEnabled per row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Item item = getItem(position);
        if (item == null) return false;
        // Unsupported manipulators appear in the list but cannot be selected.
        return item.restrictionType() != RestrictionType.UNSUPPORTED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        // convertView is never reused. Every call inflates a new row.
        if (item == null) return convertView;
        ItemView view = ItemView.CreateView(getContext());
        view.setItem(item);
        return view;
    }

    public void sort() {
        // Uses ArrayAdapter's sort, which reorders the items in place and refreshes the list.
        sort(new ItemComparator());
    }

}
