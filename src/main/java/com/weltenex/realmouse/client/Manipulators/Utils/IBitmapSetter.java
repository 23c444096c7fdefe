package com.weltenex.realmouse.client.Manipulators.Utils;

import android.graphics.Bitmap;

/**
 * Class for setting new bitmap to widget
 */
public interface IBitmapSetter {

    /**
     * Set bitmap to widget and free previous image
     * @param bitmap new bitmap
     * @param id bitmap identifier (if widget has few bitmaps)
     */
    void setBitmap(final Bitmap bitmap, final int id);
}
