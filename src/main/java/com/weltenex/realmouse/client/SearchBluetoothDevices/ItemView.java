/*
 * Base row view for the search list. It is inflated from a layout whose root is an ItemView
 * subclass, and onFinishInflate calls initialize() so subclasses bind their child views before
 * Item sets the title and description.
 */
package com.weltenex.realmouse.client.SearchBluetoothDevices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

abstract class ItemView extends LinearLayout {

    public static ItemView CreateView(Context context, int itemViewId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        // Inflated with no parent. The cast fails if the layout's root is not an ItemView.
        return (ItemView) inflater.inflate(itemViewId, null);
    }

    protected ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Subclass setters depend on fields bound here, so initialize() must run before they are
        // used.
        initialize();
    }

    protected abstract void initialize();

    public abstract void setTitle(String title);

    public abstract void setDescription(String description);

    public abstract String description();

}
