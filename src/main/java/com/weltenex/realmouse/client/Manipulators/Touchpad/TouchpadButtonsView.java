/*
 * Turns touches on a strip of two on-screen buttons into left and right mouse button presses, and
 * draws a pressed image over each pressed half. onSizeChanged builds the left-half rect and starts
 * loading both pressed images in the background; the images arrive through setBitmap. onTouchEvent
 * keeps, for each button, a list of the pointer ids now over it, and derives the pressed state
 * from whether that list is empty. Only changes of that state go to the controller, so several
 * fingers on one half give one press and one release. Touches are passed on unhandled until
 * setMouseController supplies a controller, and getPositionForCoordinates needs onSizeChanged to
 * have run first.
 */
package com.weltenex.realmouse.client.Manipulators.Touchpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.Manipulators.Utils.AsyncImageLoader;
import com.weltenex.realmouse.client.Manipulators.Utils.IBitmapSetter;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;
import com.weltenex.realmouse.protocol.MouseButton;

import java.util.LinkedList;
import java.util.List;

public class TouchpadButtonsView extends View implements IBitmapSetter, IMouseControllerUser {

    /**
     * Last state sent to the controller for each button; onTouchEvent compares the lists against
     * these so it sends only transitions, and onDraw reads them.
     */
    boolean _leftButtonPressed = false;
    boolean _rightButtonPressed = false;
    /**
     * Left half of the view; its height also bounds the area that counts as the right button.
     */
    private RectF _leftButtonRect;
    /**
     * Ids of the pointers now over each half; a button counts as pressed while its list is
     * non-empty.
     */
    private List<Integer> _leftButtonListId = new LinkedList<>();
    private List<Integer> _rightButtonListId = new LinkedList<>();

    private IMouseController _mouseController;
    /**
     * Pressed overlays stay null until the loader delivers them, and onDraw skips a null one.
     */
    private Bitmap _leftImagePressed = null;
    private Bitmap _rightImagePressed = null;

    public TouchpadButtonsView(Context context) {
        super(context);
    }

    public TouchpadButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchpadButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rect and pressed images are built on the first layout and rebuilt when the view did
        // not shrink; the left half spans half the new width, e.g. w=800 gives 0..400.
        if (oldh <= h) {
            // load images
            new AsyncImageLoader(R.drawable.touchpad_left_pressed, w, h, this)
                    .execute(getResources());
            new AsyncImageLoader(R.drawable.touchpad_right_pressed, w, h, this)
                    .execute(getResources());

            // Integer division: an odd width such as 801 gives a left half of 0..400, and the
            // extra pixel goes to the right button.
            _leftButtonRect = new RectF(0, 0, w / 2, h);
        }
    }


    /**
     * Callback from AsyncImageLoader; imgId tells which overlay arrived. A previous bitmap in the
     * same slot is recycled before it is replaced, so a reload after a resize frees the old one.
     * Any other id is ignored.
     */
    @Override
    public void setBitmap(Bitmap bitmap, int imgId) {
        switch (imgId) {
            case R.drawable.touchpad_left_pressed:
                if (_leftImagePressed != null)
                    _leftImagePressed.recycle();
                _leftImagePressed = bitmap;
                break;
            case R.drawable.touchpad_right_pressed:
                if (_rightImagePressed != null)
                    _rightImagePressed.recycle();
                _rightImagePressed = bitmap;
                break;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    /**
     * Until this is called, onTouchEvent passes events to View and returns false, so the view does
     * not consume them.
     */
    @Override
    public void setMouseController(IMouseController mouseController) {
        _mouseController = mouseController;
    }

    // BUTTON_LEFT, BUTTON_RIGHT, or -1 outside
    private int getPositionForCoordinates(float x, float y) {
        // Any point within the view's height that is not in the left rect is the right button,
        // including x beyond the view width; points above or below give -1 and are not tracked.
        if (_leftButtonRect.contains(x, y))
            return MouseButton.BUTTON_LEFT;
        else if (y >= 0 && y <= _leftButtonRect.height())
            return MouseButton.BUTTON_RIGHT;
        return -1;
    }

    /**
     * Takes an Integer so that List.remove(Object) removes the id by value; an int would select
     * remove(int) and drop an element by index instead. An id that is not present leaves the lists
     * unchanged.
     */
    private void removePointFromEverywhere(Integer pointId) {
        _leftButtonListId.remove(pointId);
        _rightButtonListId.remove(pointId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_mouseController == null) {
            super.onTouchEvent(event);
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the pointer that went down is classified; a finger landing outside the
                // button rows is added to neither list.
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                int pointPos = getPositionForCoordinates(event.getX(actionIndex), event.getY(actionIndex));
                switch (pointPos) {
                    case MouseButton.BUTTON_LEFT:
                        _leftButtonListId.add(pointId);
                        break;
                    case MouseButton.BUTTON_RIGHT:
                        _rightButtonListId.add(pointId);
                        break;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Both lists are rebuilt from every pointer's current position. A finger sliding
                // from the left half into the right half therefore releases left and presses
                // right, and one sliding out of the rows lifts its button.
                _leftButtonListId.clear();
                _rightButtonListId.clear();

                int pointCount = event.getPointerCount();
                for (int index = 0; index < pointCount; index++) {
                    Integer pointId = event.getPointerId(index);
                    int pointPos = getPositionForCoordinates(event.getX(index), event.getY(index));
                    switch (pointPos) {
                        case MouseButton.BUTTON_LEFT:
                            _leftButtonListId.add(pointId);
                            break;
                        case MouseButton.BUTTON_RIGHT:
                            _rightButtonListId.add(pointId);
                            break;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture lifts every finger; it then goes on as an up.
                _leftButtonListId.clear();
                _rightButtonListId.clear();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Removes only the lifted pointer, so with two fingers on the left half, lifting
                // one keeps the button pressed.
                removePointFromEverywhere(event.getPointerId(event.getActionIndex()));
                break;
        }

        // check change button state
        boolean isLeftBtnPressedNow = !(_leftButtonListId.isEmpty());
        boolean isRightBtnPressedNow = !(_rightButtonListId.isEmpty());

        // Example: the first finger down on the left makes the list [0] while the flag is false,
        // so one mousePress is sent; a second finger makes [0,1] and sends nothing.
        if (_leftButtonPressed != isLeftBtnPressedNow) {
            _leftButtonPressed = isLeftBtnPressedNow;
            if (_leftButtonPressed)
                _mouseController.mousePress(MouseButton.BUTTON_LEFT);
            else
                _mouseController.mouseRelease(MouseButton.BUTTON_LEFT);
        }

        if (_rightButtonPressed != isRightBtnPressedNow) {
            _rightButtonPressed = isRightBtnPressedNow;
            if (_rightButtonPressed)
                _mouseController.mousePress(MouseButton.BUTTON_RIGHT);
            else
                _mouseController.mouseRelease(MouseButton.BUTTON_RIGHT);
        }

        // draw some stuff
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each overlay is drawn at the view's origin; the loader was given the view's full width
        // and height.
        if (_leftButtonPressed && _leftImagePressed != null)
            canvas.drawBitmap(_leftImagePressed, 0, 0, null);

        if (_rightButtonPressed && _rightImagePressed != null)
            canvas.drawBitmap(_rightImagePressed, 0, 0, null);

        super.onDraw(canvas);
    }
}
