package com.weltenex.realmouse.client.Manipulators.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Class for loading image from resources on a backgound
 * Replace big images with little
 */
public class AsyncImageLoader extends AsyncTask<Resources, Void, Bitmap> {
    private final int _resourceId;
    private final int _width;
    private final int _height;
    private final IBitmapSetter _bitmapSetter;

    /**
     * Create loader
     * @param resourceId resource id for load image from
     * @param width result image width
     * @param height result image height
     * @param bitmapSetter instance of class for set result image by ID
     */
    public AsyncImageLoader(final int resourceId,
                            final int width,
                            final int height,
                            final IBitmapSetter bitmapSetter) {
        super();
        _resourceId = resourceId;
        _width = width;
        _height = height;
        _bitmapSetter = bitmapSetter;
    }

    /**
     * Load image from resources and replace big with little
     */
    @Override
    protected Bitmap doInBackground(Resources... resources) {
        Bitmap result = null;
        Bitmap sourceImage = null;

        try {
            // Only the first Resources argument is read. If execute() is called with none, the
            // index error is caught and null is returned.
            sourceImage = BitmapFactory.decodeResource(resources[0], _resourceId);
            result = Bitmap.createScaledBitmap(sourceImage, _width, _height, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The scaled bitmap may be the source itself when sizes already match
            if (sourceImage != null && sourceImage != result) {
                sourceImage.recycle();
            }
        }
        // Null after any failure; onPostExecute then keeps the widget's current image.
        return result;
    }

    /**
     * Update image
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            _bitmapSetter.setBitmap(result, _resourceId);
        }
    }
}
