/*
 * A toggle button that draws its own on/off images and switches the tilt controller on and off.
 * Each size change that does not shrink the height starts two background loads scaling the images
 * to a square of that height; results arrive in setBitmap, which swaps in the new image, recycles
 * the old one and redraws. Checking resumes the controller user and unchecking pauses it, once
 * setMouseControllerUser has attached both.
 */
package com.weltenex.realmouse.client.Manipulators.Wheel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.weltenex.realmouse.client.Manipulators.AirMouse.IMouseControllerManager;
import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.Manipulators.Utils.AsyncImageLoader;
import com.weltenex.realmouse.client.Manipulators.Utils.IBitmapSetter;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class WheelToggleView extends ToggleButton implements IBitmapSetter, IMouseControllerUser, IMouseControllerManager, CompoundButton.OnCheckedChangeListener {
    private Bitmap _toggleOnImage = null;
    private Bitmap _toggleOffImage = null;
    private IMouseControllerUser _controllerUser;

    public WheelToggleView(Context context) {
        super(context);
    }

    public WheelToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If height changes, then trigger async loading new image
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skips any shrink, which keeps the current images. setWidth(h) makes the button square.
        if (oldh <= h) {
            setWidth(h);
            // First layout has oldh 0, so h=120 loads both images at 120x120; a width-only change
            // (oldh == h) loads them again.
            new AsyncImageLoader(R.drawable.wheel_toggle_on, h, h, this).execute(getResources());
            new AsyncImageLoader(R.drawable.wheel_toggle_off, h, h, this).execute(getResources());
        }
    }

    /**
     * Set new bitmap for onDraw method
     */
    @Override
    public void setBitmap(final Bitmap bitmap, final int id) {
        // Called from the loader's onPostExecute on the UI thread, where onDraw also reads these
        // fields; any other id changes nothing but still redraws.
        switch (id) {
            case R.drawable.wheel_toggle_on:
                if (_toggleOnImage != null) {
                    _toggleOnImage.recycle();
                }

                _toggleOnImage = bitmap;
                break;
            case R.drawable.wheel_toggle_off:
                if (_toggleOffImage != null) {
                    _toggleOffImage.recycle();
                }

                _toggleOffImage = bitmap;
                break;
        }

        invalidate();
    }

    /**
     * Events arrive only after setMouseControllerUser, which sets _controllerUser and attaches
     * this listener together.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            _controllerUser.resume();
        } else {
            _controllerUser.pause();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Images are drawn at the top-left over the standard button; being h by h with the width
        // set to h, they cover it.
        if (isChecked()) {
            if (_toggleOnImage != null) {
                canvas.drawBitmap(_toggleOnImage, 0, 0, null);
                return;
            }
        }
        // Off image is also the fallback while the on image isn't loaded
        if (_toggleOffImage != null) {
            canvas.drawBitmap(_toggleOffImage, 0, 0, null);
        }
    }

    @Override
    public void setMouseController(IMouseController mouseController) {
        // Nothing to do
    }

    @Override
    public void stop() {
        // Nothing to do
    }

    @Override
    public void pause() {
        // Outside pause and resume reach the controller only while checked, so an unchecked toggle
        // keeps it paused.
        if (isChecked()) {
            _controllerUser.pause();
        }
    }

    @Override
    public void resume() {
        if (isChecked()) {
            _controllerUser.resume();
        }
    }

    @Override
    public void setMouseControllerUser(IMouseControllerUser mouseControllerUser) {
        _controllerUser = mouseControllerUser;
        setOnCheckedChangeListener(this);
    }
}
