package com.weltenex.realmouse.client.Manipulators.Mouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.Manipulators.Utils.AsyncImageLoader;
import com.weltenex.realmouse.client.Manipulators.Utils.IBitmapSetter;
import com.weltenex.realmouse.client.Manipulators.Utils.TouchId;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MouseTouchView extends View implements IBitmapSetter, IMouseControllerUser {

    /**
     * These hold the last state sent to the controller, so press and release are sent only when it
     * changes.
     */
    boolean _leftButtonPressed = false;
    boolean _rightButtonPressed = false;
    /**
     * These hold pointer ids. Several fingers can hold one button, and it stays pressed while any
     * remain.
     */
    private List<Integer> _leftButtonListId = new LinkedList<>();
    private List<Integer> _rightButtonListId = new LinkedList<>();
    private Map<Integer, TouchId> _scrollAreaMapPoint = new HashMap<>();
    private RectF _leftButtonRect;
    private RectF _rightButtonRect;
    private Bitmap _leftImagePressed = null;
    private Bitmap _rightImagePressed = null;
    private Bitmap _wheelImagePressed = null;

    /**
     * This is the fraction of the width given to the middle scroll strip. Each button gets (1 -
     * 0.25) / 2 = 37.5%.
     */
    private static final float SCROLL_WIDTH_PERCENT = 0.25f;

    // Button codes sent to the mouse controller
    private static final int LEFT_BUTTON = 16;
    private static final int RIGHT_BUTTON = 4;
    private static final int CENTER_BUTTON = 8;

    private IMouseController _mouseController;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MouseTouchView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context
     * @param attrs
     * @see #View(Context, AttributeSet, int)
     */
    public MouseTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context
     * @param attrs
     * @param defStyle The default style to apply to this view. If 0, no style will be
     *                 applied (beyond what is included in the theme). This may either be an
     *                 attribute resource, whose value will be retrieved from the current
     *                 theme, or an explicit style resource.
     * @see #View(Context, AttributeSet)
     */
    public MouseTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The previous bitmap is recycled before being replaced. Unknown ids are ignored.
     */
    @Override
    public void setBitmap(Bitmap image, int bitmapId) {
        switch (bitmapId) {
            case R.drawable.mouse_left_pressed:
                if (_leftImagePressed != null) {
                    _leftImagePressed.recycle();
                }
                _leftImagePressed = image;
                break;

            case R.drawable.mouse_right_pressed:
                if (_rightImagePressed != null) {
                    _rightImagePressed.recycle();
                }
                _rightImagePressed = image;
                break;

            case R.drawable.mouse_wheel_pressed:
                if (_wheelImagePressed != null) {
                    _wheelImagePressed.recycle();
                }
                _wheelImagePressed = image;
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, final int h, int oldw, int oldh) {
        // Rectangles and images are built on the first layout and whenever the height did not
        // shrink.
        if (oldh <= h) {
            // Images arrive later through setBitmap. They are sized to the whole view and drawn at
            // 0,0.
            new AsyncImageLoader(R.drawable.mouse_left_pressed, w, h, this).execute(getResources());
            new AsyncImageLoader(R.drawable.mouse_right_pressed, w, h, this).execute(getResources());
            new AsyncImageLoader(R.drawable.mouse_wheel_pressed, w, h, this).execute(getResources());

            // Example: w=1000 gives a left button of 0..375 and a right button of 625..1000.
            _leftButtonRect = new RectF(0, 0, w * (0.5f - SCROLL_WIDTH_PERCENT / 2), h);
            _rightButtonRect = new RectF(w * (1.0f - (0.5f - SCROLL_WIDTH_PERCENT / 2)), 0, w, h);
        }
    }
    
    @Override
    public void setMouseController(IMouseController mouseController) {
        _mouseController = mouseController;
    }

    /**
     * A point outside both button rectangles but no lower than their height counts as the scroll
     * area; otherwise -1.
     */
    private int getPositionForCoordinates(float x, float y) {
        if (_leftButtonRect.contains(x, y)) {
            return LEFT_BUTTON;
        }
        if (_rightButtonRect.contains(x, y)) {
            return RIGHT_BUTTON;
        }
        if (y <= _leftButtonRect.height()) {
            return CENTER_BUTTON;
        }
        return -1;
    }

    /**
     * The parameter is an Integer so that List.remove(Object) removes the id, not the element at
     * that index.
     */
    private void removePointFromEverywhere(Integer pointerId) {
        _leftButtonListId.remove(pointerId);
        _rightButtonListId.remove(pointerId);
        _scrollAreaMapPoint.remove(pointerId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means no further events of this gesture are delivered here.
        if (_mouseController == null) {
            super.onTouchEvent(event);
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int actionIndex = event.getActionIndex();
                // Pointer ids stay stable for a gesture while indexes shift. Keep the id boxed for
                // the remove(Object) calls.
                final Integer pointerId = event.getPointerId(actionIndex);

                final float x = event.getX(actionIndex);
                final float y = event.getY(actionIndex);

                switch (getPositionForCoordinates(x, y)) {
                    case LEFT_BUTTON:
                        _leftButtonListId.add(pointerId);
                        break;
                    case CENTER_BUTTON:
                        _scrollAreaMapPoint.put(pointerId, new TouchId(new PointF(x, y)));
                        break;
                    case RIGHT_BUTTON:
                        _rightButtonListId.add(pointerId);
                        break;
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final Integer pointerId = event.getPointerId(event.getActionIndex());
                final TouchId point = _scrollAreaMapPoint.get(pointerId);
                // A single tap in the scroll area without movement is a middle click
                if (_scrollAreaMapPoint.size() == 1 && point != null && !point.isMoved()){
                    _mouseController.mousePress(CENTER_BUTTON);
                    _mouseController.mouseRelease(CENTER_BUTTON);
                }
                // Removal comes after the click check, which needs this pointer still counted in
                // the map. A cancelled gesture lifts every finger.
                removePointFromEverywhere(pointerId);
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    _leftButtonListId.clear();
                    _rightButtonListId.clear();
                    _scrollAreaMapPoint.clear();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Button lists are rebuilt from current positions on every move. A finger sliding
                // off a button releases it, and sliding onto one presses it.
                _leftButtonListId.clear();
                _rightButtonListId.clear();
                int sign = 0;
                for (int i = 0, size = event.getPointerCount(); i < size; ++i) {
                    final Integer pointerId = event.getPointerId(i);
                    final float x = event.getX(i);
                    final float y = event.getY(i);
                    switch (getPositionForCoordinates(x, y)) {
                        case LEFT_BUTTON:
                            // Removing first drops a pointer that has left the scroll area from
                            // the scroll map.
                            removePointFromEverywhere(pointerId);
                            _leftButtonListId.add(pointerId);
                            break;
                        case CENTER_BUTTON: {
                            TouchId point = _scrollAreaMapPoint.get(pointerId);
                            PointF current_point = new PointF(x,y);
                            if (point != null){
                                PointF prevPoint = point.point();
                                point.setPoint(current_point);
                                if (point.isMoved()){
                                    // int += float truncates each step, so vertical deltas smaller
                                    // than a pixel add nothing. Only pointers TouchId reports as
                                    // moved count.
                                    sign += current_point.y - prevPoint.y;
                                }
                            } else {
                                // A pointer that slides into the scroll area starts tracking here,
                                // and its first move scrolls nothing.
                                _scrollAreaMapPoint.put(pointerId, new TouchId(current_point));
                            }
                        }
                            break;
                        case RIGHT_BUTTON:
                            removePointFromEverywhere(pointerId);
                            _rightButtonListId.add(pointerId);
                            break;
                        default:
                            removePointFromEverywhere(pointerId);
                            break;
                    }
                }
                // Only the direction is sent, -1, 0 or +1, on every move event, including 0.
                _mouseController.mouseWheel(Integer.signum(sign));
            }
            break;
        }

        final boolean leftPressed = !_leftButtonListId.isEmpty();
        final boolean rightPressed = !_rightButtonListId.isEmpty();

        // Press or release is sent only on a transition of the derived state.
        if (_leftButtonPressed != leftPressed) {
            _leftButtonPressed = leftPressed;
            if (leftPressed) {
                _mouseController.mousePress(LEFT_BUTTON);
            } else {
                _mouseController.mouseRelease(LEFT_BUTTON);
            }
        }

        if (_rightButtonPressed != rightPressed) {
            _rightButtonPressed = rightPressed;
            if (rightPressed) {
                _mouseController.mousePress(RIGHT_BUTTON);
            } else {
                _mouseController.mouseRelease(RIGHT_BUTTON);
            }
        }
        // The redraw shows or hides the pressed overlays.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each overlay covers the whole view and is drawn only after its bitmap has loaded.
        if (_leftButtonPressed && _leftImagePressed != null) {
            canvas.drawBitmap(_leftImagePressed, 0, 0, null);
        }
        if (_rightButtonPressed && _rightImagePressed != null) {
            canvas.drawBitmap(_rightImagePressed, 0, 0, null);
        }
        if (!_scrollAreaMapPoint.isEmpty() && _wheelImagePressed != null){
            canvas.drawBitmap(_wheelImagePressed, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    @Override
    public void pause() {
        // Nothing to do
    }

    @Override
    public void resume() {
        // Nothing to do
    }

    @Override
    public void stop() {
        // Nothing to do
    }
}
