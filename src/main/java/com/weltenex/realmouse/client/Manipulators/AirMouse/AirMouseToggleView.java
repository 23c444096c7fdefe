/*
 * Toggle button that switches rotation-driven pointer movement on and off and draws its own on and
 * off images. Checking it resumes its controller user and unchecking pauses it. Pause and resume
 * arriving from the touch view are forwarded only while checked, so touches cannot restart
 * movement that the toggle has turned off. Images load asynchronously at the view's size and
 * arrive through setBitmap.
 */
package com.weltenex.realmouse.client.Manipulators.AirMouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.Manipulators.Utils.AsyncImageLoader;
import com.weltenex.realmouse.client.Manipulators.Utils.IBitmapSetter;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class AirMouseToggleView extends ToggleButton implements CompoundButton.OnCheckedChangeListener, IBitmapSetter, IMouseControllerUser, IMouseControllerManager {

    private Bitmap _toggleOnImage = null;
    private Bitmap _toggleOffImage = null;
    private IMouseControllerUser _controllerUser;

    public AirMouseToggleView(Context context) {
		super(context);
	}

	public AirMouseToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AirMouseToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onSizeChanged(final int w, final int h, int oldw, int oldh)
	{
		// Images load on the first sizing and reload unless the height shrinks, which loads
		// nothing.
		if(oldh > h)
			return;

		new AsyncImageLoader(R.drawable.airmouse_toggle_on, w, h, this).execute(this.getResources());
		new AsyncImageLoader(R.drawable.airmouse_toggle_off, w, h, this).execute(this.getResources());
		return;
	}
	
	@Override
	public void setBitmap(Bitmap bitmap, int imageId) {
		// Each image id replaces its own slot and recycles the bitmap that slot held; an unknown
		// id changes nothing but still redraws.
		switch (imageId) {
		case R.drawable.airmouse_toggle_off:
			if(_toggleOffImage != null)
				_toggleOffImage.recycle();			
			_toggleOffImage = bitmap;
			break;
		case R.drawable.airmouse_toggle_on:
			if(_toggleOnImage != null)
				_toggleOnImage.recycle();
			_toggleOnImage = bitmap;
			break;
		}
		
		invalidate();
	}

	@Override
	public void setMouseControllerUser(IMouseControllerUser mouseControllerUser) {
		_controllerUser = mouseControllerUser;
		// The check listener is attached only here, so check changes made before a user is set are
		// not forwarded.
		setOnCheckedChangeListener(this);
	}

	@Override
	public void stop() {
	}

	@Override
	public void resume() {
		if(isChecked())
			_controllerUser.resume();
	}

	@Override
	public void pause() {
		if(isChecked())
			_controllerUser.pause();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
			_controllerUser.resume();
		else 
			_controllerUser.pause();
	}

	@Override
	public void setMouseController(IMouseController mouseController) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// When checked but the on image has not arrived yet, drawing falls through to the off
		// image.
		if(isChecked()) {
			if(_toggleOnImage != null) {
				canvas.drawBitmap(_toggleOnImage, 0, 0, null);
				return;
			} 
		} 
			
		if(_toggleOffImage != null)
			canvas.drawBitmap(_toggleOffImage, 0, 0, null);
	}
}
