/*
 * Touch surface of the air mouse that turns finger contact into button presses and wheel steps.
 * The view is split across its width into a middle band and two sides. A touch in the middle
 * becomes a left press if the finger stays still for a short delay, or wheel steps if it moves; a
 * touch on a side holds the right button. onTouchEvent first moves a TouchState machine, then acts
 * on the pair of old and new states, sending presses and releases to the mouse controller and
 * pausing or resuming its controller user, so rotation stops while a finger is down except during
 * a held left press.
 */
package com.weltenex.realmouse.client.Manipulators.AirMouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.Manipulators.Utils.AsyncImageLoader;
import com.weltenex.realmouse.client.Manipulators.Utils.IBitmapSetter;
import com.weltenex.realmouse.client.Manipulators.Utils.TouchId;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class AirMouseTouchView extends View implements IMouseControllerUser, IBitmapSetter, IMouseControllerManager {
	/**
	 * Milliseconds a touch in the middle band must stay unmoved before it counts as a held left
	 * press; shorter taps become clicks.
	 */
	private static final int TOUCH_DELAY = 150;
	/**
	 * Share of the width given to the middle band; the rest is split evenly between the two sides.
	 */
	private static final float SCROLL_WIDTH_PERCENT = 0.6f;

	// Button codes sent to the mouse controller
	private static final int BUTTON_LEFT = 16;
	private static final int BUTTON_RIGHT = 4;

	// Touch areas; the scroll area in the middle acts as the left button, the sides as the right button
	private static final int POSITION_SCROLL = 16;
	private static final int POSITION_SIDE = 4;
	private static final int POSITION_OUTSIDE = -1;

	private IMouseControllerUser _controllerUser;
	private IMouseController _mouseController;

	/**
	 * NONE means no tracked finger; LEFT_BTN_MAYBE waits for the timer to choose between a held
	 * press and scrolling.
	 */
	enum TouchState {
		NONE,
		RIGHT_BTN,
		LEFT_BTN_MAYBE,
		LEFT_BTN,
		SCROLL,
	};

	private TouchState _state = TouchState.NONE;
	/**
	 * Start and current point of the tracked finger, replaced on every touchDown and read by the
	 * timer and onDraw.
	 */
	TouchId _touchId; 

	private RectF _scrollAreaRect;
	private Bitmap _leftImagePressed = null;
	private Bitmap _scrollImagePressed = null;
	private Bitmap _rightImagePressed = null;


	public AirMouseTouchView(Context context) {
		super(context);
	}

	public AirMouseTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AirMouseTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
		// A shrinking height keeps the existing band and images.
		if(oldh > h)
			return;

		// For w = 1000, sideWidth = 1000 * 0.4 / 2 = 200, so the band spans x from 200 to 800.
		int sideWidth = (int) (w * (1 - SCROLL_WIDTH_PERCENT) / 2);

		_scrollAreaRect = new RectF(sideWidth, 0, w - sideWidth, h);

		// The left and scroll images are sized to the band and the right image to one side; onDraw
		// places them by the band's edges.
		new AsyncImageLoader(R.drawable.airmouse_left_pressed, (int) (_scrollAreaRect.right - _scrollAreaRect.left), h, this).execute(this.getResources());
		new AsyncImageLoader(R.drawable.airmouse_scroll_pressed, (int) (_scrollAreaRect.right - _scrollAreaRect.left), h, this).execute(this.getResources());
		new AsyncImageLoader(R.drawable.airmouse_right_pressed, sideWidth, h, this).execute(this.getResources());

		return;
	}

	@Override
	public void setBitmap(Bitmap bitmap, int imageId) {
		// No invalidate here, so a new image shows on the next redraw, which onTouchEvent triggers
		// on each state change.
		switch (imageId) {
		case R.drawable.airmouse_left_pressed:
			if(_leftImagePressed != null)
				_leftImagePressed.recycle();
			_leftImagePressed = bitmap;
			break;
		case R.drawable.airmouse_scroll_pressed:
			if(_scrollImagePressed != null)
				_scrollImagePressed.recycle();
			_scrollImagePressed = bitmap;
			break;
		case R.drawable.airmouse_right_pressed:
			if(_rightImagePressed != null)
				_rightImagePressed.recycle();
			_rightImagePressed = bitmap;
			break;
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void setMouseController(IMouseController mouseController) {
		_mouseController = mouseController;
	}

	@Override
	public void setMouseControllerUser(
			IMouseControllerUser mouseControllerUser) {
		_controllerUser = mouseControllerUser;
	}

	/**
	 * Needs onSizeChanged to have run first. RectF.contains excludes the right and bottom edges,
	 * so y equal to the height counts as a side, and any y within the height that misses the band
	 * is a side even when x lies beyond the view's edges.
	 */
	private int getPositionForCoordinates(float x, float y) {
		if(_scrollAreaRect.contains(x, y))
			return POSITION_SCROLL;
		else if(y >= 0 && y <= _scrollAreaRect.height())
			return POSITION_SIDE;
		else
			return POSITION_OUTSIDE;
	}


	private void touchDown(MotionEvent event) {
		// Rotation pauses before anything else so the pointer holds still while the touch is being
		// decided.
		_controllerUser.pause();

		final int pointerIndex = event.getActionIndex();
		final float x = event.getX(pointerIndex);
		final float y = event.getY(pointerIndex);
		_touchId = new TouchId(new PointF(x, y));

		// A point outside both areas leaves the state as it was.
		final int position = getPositionForCoordinates(x, y);
		switch (position) {
		case POSITION_SCROLL:
			_state = TouchState.LEFT_BTN_MAYBE;
			break;
		case POSITION_SIDE:
			_state = TouchState.RIGHT_BTN;
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a controller the view defers to default handling and returns false, so no state
		// changes or presses happen.
		if(_mouseController == null) {
			super.onTouchEvent(event);
			return false;
		}

		final TouchState oldState = _state;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// While a touch is tracked, further fingers going down are ignored.
			if(_state != TouchState.NONE)
				return true;

			touchDown(event);
			break;

		case MotionEvent.ACTION_MOVE:

			final int actionIndex = event.getActionIndex();
			final float x = event.getX(actionIndex);
			final float y = event.getY(actionIndex);

			switch(_state) {
			// A finger sliding in from outside starts a touch as if it had gone down here.
			case NONE:
				if(getPositionForCoordinates(x, y) != POSITION_OUTSIDE) {
					touchDown(event);
				}
				break;
			case LEFT_BTN_MAYBE:
			case LEFT_BTN:
			case SCROLL:
				final int position = getPositionForCoordinates(x, y);
				switch (position) {
				case POSITION_OUTSIDE:
					_state = TouchState.NONE;
					break;
				case POSITION_SCROLL:
					final PointF prevPoint = _touchId.point();
					_touchId.setPoint(new PointF(x, y));
					// A held left press never turns into scrolling; it stays pressed while
					// rotation moves the pointer.
					if(_state != TouchState.LEFT_BTN && _touchId.isMoved()) {
						_state = TouchState.SCROLL;
						final float dy = _touchId.point().y - prevPoint.y;
						// Each move sends one wheel step by the sign of dy: from y 100 to 112, dy
						// is 12 and the step is +1; a move under one pixel truncates to 0 and
						// sends a step of 0.
						_mouseController.mouseWheel(Integer.signum((int)dy));
					} 
					break;
				case POSITION_SIDE:
					// Sliding onto a side switches to the right button, and touchDown pauses
					// rotation again.
					touchDown(event);
					break;
				}
				break;
			case RIGHT_BTN:
				switch (getPositionForCoordinates(x, y)) {
				case POSITION_OUTSIDE:
					_state = TouchState.NONE;
					break;
				case POSITION_SIDE:
					break;
				case POSITION_SCROLL:
					touchDown(event);
					break;
				}
				break;
			default:
				break;
			}


			break;
		// Any finger lifting ends the touch, even one that was ignored when it went down.
		case MotionEvent.ACTION_POINTER_UP:	
			_state = TouchState.NONE;
			break;
		case MotionEvent.ACTION_UP:
			_state = TouchState.NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			_state = TouchState.NONE;
			break;
		default:
			break;
		}

		// An unchanged state needs no events and no redraw.
		if(oldState == _state) {
			return true;
		}

		// From here the pair of old and new states decides which presses, releases and timer calls
		// happen.
		switch (oldState) {
		case NONE:
			switch (_state) {
			case LEFT_BTN_MAYBE:
				_timer.start();
				break;
			case RIGHT_BTN:
				_mouseController.mousePress(BUTTON_RIGHT);
				break;
			default:
				break;
			}
			break;
		case SCROLL:
			// Leaving a scroll resumes rotation, including when the finger moved onto a side.
			_controllerUser.resume();
			if(_state == TouchState.RIGHT_BTN)
				_mouseController.mousePress(BUTTON_RIGHT);
			break;
		case LEFT_BTN:
			switch (_state) {
			case NONE:
			case RIGHT_BTN:
				// Left is released before right is pressed, so both buttons are never held at
				// once.
				_mouseController.mouseRelease(BUTTON_LEFT);
				if(_state == TouchState.NONE)
					_controllerUser.resume();
				else
					_mouseController.mousePress(BUTTON_RIGHT);
				break;
			}
			break;
		case LEFT_BTN_MAYBE:
			switch (_state) {
			case NONE:
				// A short tap is a left click; falls through to cancel the pending press
				_mouseController.mousePress(BUTTON_LEFT);
				_mouseController.mouseRelease(BUTTON_LEFT);
				_controllerUser.resume();
				
			case SCROLL:
			case RIGHT_BTN:
				// Cancelling here also covers the click path, so the timer does not fire for a
				// touch that has already ended.
				_timer.cancel();
				// A finger sliding onto a side holds the right button.
				if(_state == TouchState.RIGHT_BTN)
					_mouseController.mousePress(BUTTON_RIGHT);
				break;
			}
			break;
		case RIGHT_BTN:
			switch (_state) {
			case NONE:
				_mouseController.mouseRelease(BUTTON_RIGHT);
				_controllerUser.resume();
				break;
			case LEFT_BTN_MAYBE:
				// Right is released and the timer restarts to decide the new touch in the band.
				_mouseController.mouseRelease(BUTTON_RIGHT);
				_timer.start();
				break;
			}
			break;
		default:
			break;
		}

		invalidate();
		return true;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (_state) {
		case LEFT_BTN_MAYBE:
		case LEFT_BTN:
			if(_leftImagePressed != null)
				canvas.drawBitmap(_leftImagePressed, _scrollAreaRect.left, 0, null);
			break;
		case SCROLL:
			if(_scrollImagePressed != null)
				canvas.drawBitmap(_scrollImagePressed, _scrollAreaRect.left, 0, null);
			break;
		case RIGHT_BTN:
			if(_rightImagePressed != null)
				if(_touchId.point().x <= _scrollAreaRect.left) {
					canvas.drawBitmap(_rightImagePressed, 0, 0, null);
				} else {
					canvas.drawBitmap(_rightImagePressed, _scrollAreaRect.right, 0, null);
				}
			break;
		default:
			break;
		}
	}

	@Override
	public void stop() {
	}

	
	/**
	 * One timer instance serves every touch in the band.
	 */
	private final ControllerResumeTimerTask _timer = new ControllerResumeTimerTask();
	
    private class ControllerResumeTimerTask extends CountDownTimer {

		public ControllerResumeTimerTask() {
			// The interval equals the total time, so onTick is left empty and onFinish runs 150 ms
			// after start.
			super(TOUCH_DELAY, TOUCH_DELAY);
		}

		@Override
		public void onTick(long millisUntilFinished) {			
		}

		@Override
		public void onFinish() {
			// The press happens only if the touch is still undecided and unmoved; rotation then
			// resumes so the device can drag with the left button held.
			if(_state == TouchState.LEFT_BTN_MAYBE && !_touchId.isMoved()) {
				_state = TouchState.LEFT_BTN;
				_mouseController.mousePress(BUTTON_LEFT);
				_controllerUser.resume();
			}
		}
	}
}
