/*
 * Turns touches on the touchpad area into cursor moves, wheel steps and clicks. onTouch keeps a
 * TouchId for each pointer id from touch-down until every finger of the gesture has lifted. The
 * map size is therefore the gesture's finger count, while getActiveTouchIdCount gives the fingers
 * still down. On a move, one finger moves the cursor and two scroll. When fingers lift, a gesture
 * whose fingers never moved and stayed below TOUCH_DELAY becomes a click chosen by finger count.
 * Nothing happens until setMouseController supplies a controller.
 */
package com.weltenex.realmouse.client.Manipulators.Touchpad;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.Utils.TouchId;
import com.weltenex.realmouse.protocol.IMouseController;
import com.weltenex.realmouse.protocol.MouseButton;

import java.util.HashMap;
import java.util.Map;

class TouchpadMovement implements ITouchpadMovement {

    /**
     * Threshold compared with TouchId.time(): below it a finger is still a tap candidate and its
     * moves are ignored.
     */
    private final static int TOUCH_DELAY = 150;
    /**
     * Multiplier from finger travel to cursor travel.
     */
    private final float SCALE_FACTOR = 2.35f;
    /**
     * Maps each pointer id to its TouchId; lifted fingers stay here, marked inactive, until the
     * gesture ends.
     */
    private Map<Integer, TouchId> _touchAreaMapPoint = new HashMap<>();
    private IMouseController _mouseController;

    @Override
    public void setMouseController(IMouseController mouseController) {
        _mouseController = mouseController;
    }

    @Override
    public void pause() {
        // do nothing
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(_mouseController==null)
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                // Stores the start point; a reused pointer id replaces the earlier entry.
                _touchAreaMapPoint.put(pointId, new TouchId(point));
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                TouchId touchId = _touchAreaMapPoint.get(pointId);
                // Marked before the checks, so getActiveTouchIdCount below already leaves this
                // finger out.
                touchId.markInactive();
                // one finger tap - left click, two - middle click, more - right click
                if (_touchAreaMapPoint.size() == 1 && !touchId.isMoved() && touchId.time() < TOUCH_DELAY) {
                    _mouseController.mousePress(MouseButton.BUTTON_LEFT);
                    _mouseController.mouseRelease(MouseButton.BUTTON_LEFT);
                } else if (_touchAreaMapPoint.size() == 2 && getActiveTouchIdCount() == 0) {
                    boolean isFingerMoved = false;
                    long maxDelayTime = 0;
                    for (Map.Entry<Integer, TouchId> entry : _touchAreaMapPoint.entrySet()) {
                        TouchId touch = entry.getValue();
                        isFingerMoved |= touch.isMoved();
                        maxDelayTime = Math.max(maxDelayTime, touch.time());
                    }
                    if (!isFingerMoved && maxDelayTime < TOUCH_DELAY) {
                        _mouseController.mousePress(MouseButton.BUTTON_WHEEL);
                        _mouseController.mouseRelease(MouseButton.BUTTON_WHEEL);
                    }
                } else if (_touchAreaMapPoint.size() > 2 && getActiveTouchIdCount() == 0) {
                    boolean isFingerMoved = false;
                    long maxDelayTime = 0;
                    for (Map.Entry<Integer, TouchId> entry : _touchAreaMapPoint.entrySet()) {
                        TouchId touch = entry.getValue();
                        isFingerMoved |= touch.isMoved();
                        maxDelayTime = Math.max(maxDelayTime, touch.time());
                    }
                    if (!isFingerMoved && maxDelayTime < TOUCH_DELAY) {
                        _mouseController.mousePress(MouseButton.BUTTON_RIGHT);
                        _mouseController.mouseRelease(MouseButton.BUTTON_RIGHT);
                    }
                }
                // The map is cleared only after the last finger lifts, or when the gesture is
                // cancelled, so size() counts every finger of the gesture.
                if (getActiveTouchIdCount() == 0 || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                    _touchAreaMapPoint.clear();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Only the pointer at the action index is read, and the branch depends on how many
                // fingers are still down; zero, or three and more, do nothing.
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                switch (getActiveTouchIdCount()) {
                    case 1: {
                        TouchId touchId = _touchAreaMapPoint.get(pointId);
                        // The point is not updated during this early window, so the first move
                        // after TOUCH_DELAY carries all travel since touch-down.
                        if (touchId.time() < TOUCH_DELAY)
                            break;
                        // Example: travel (10, -4) scales to (23.5, -9.4), and the int casts
                        // truncate toward zero, sending mouseMove(23, -9).
                        float diffX = (point.x - touchId.point().x) * SCALE_FACTOR;
                        float diffY = (point.y - touchId.point().y) * SCALE_FACTOR;
                        _mouseController.mouseMove((int)diffX, (int)diffY);
                        // Storing the new point makes the next delta relative to this event.
                        touchId.setPoint(point);
                    }
                    break;

                    case 2: {
                        TouchId touchId = _touchAreaMapPoint.get(pointId);
                        if (touchId.time() < TOUCH_DELAY)
                            break;
                        float diffY = point.y - touchId.point().y;
                        // Sends one wheel step per event, by direction only: diffY -5.3 casts to
                        // -5 and gives -1, while anything strictly between -1 and 1 casts to 0 and
                        // sends mouseWheel(0).
                        _mouseController.mouseWheel(Integer.signum((int) diffY));
                        touchId.setPoint(point);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Counts the fingers still down; the map also holds lifted ones until the gesture ends.
     */
    int getActiveTouchIdCount() {
        int count = 0;
        for (Map.Entry<Integer, TouchId> entry : _touchAreaMapPoint.entrySet()) {
            if (entry.getValue().isActive())
                count++;
        }
        return count;
    }
}
