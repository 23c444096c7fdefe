/*
 * Reduced touchpad handler that follows one finger only: it moves the cursor and turns a quick,
 * unmoved lift into a left click. The first pointer to go down while none is tracked is stored in
 * _touchPoint. Other fingers are ignored until it lifts, and the next touch-down after that is
 * tracked. There is no scrolling and no middle or right click, and events are not consumed until a
 * controller is set.
 */
package com.weltenex.realmouse.client.Manipulators.Touchpad;

import android.graphics.PointF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.Utils.TouchId;
import com.weltenex.realmouse.protocol.IMouseController;
import com.weltenex.realmouse.protocol.MouseButton;

class TouchpadMovementTrial implements ITouchpadMovement {

    private final static int TOUCH_DELAY = 150;
    private final float SCALE_FACTOR = 2.35f;
    /**
     * Holds the tracked pointer id and its TouchId, or null when no finger is tracked.
     */
    private Pair<Integer, TouchId> _touchPoint;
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
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                // A second finger that lands while one is tracked is dropped.
                if (_touchPoint == null)
                    _touchPoint = new Pair<>(pointId, new TouchId(point));
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                // only the stored point is tracked
                if (_touchPoint!=null && pointId.equals(_touchPoint.first)) {
                    final TouchId touchId = _touchPoint.second;
                    touchId.markInactive();
                    // Same tap test as the full handler: unmoved and time() below TOUCH_DELAY.
                    if (!touchId.isMoved() && touchId.time() < TOUCH_DELAY) {
                        _mouseController.mousePress(MouseButton.BUTTON_LEFT);
                        _mouseController.mouseRelease(MouseButton.BUTTON_LEFT);
                    }
                    // Cleared on every lift or cancel of the tracked finger, so a later touch-down
                    // starts a new gesture.
                    _touchPoint = null;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                int actionIndex = event.getActionIndex();
                Integer pointId = event.getPointerId(actionIndex);
                PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                // Events whose action-index pointer is not the tracked one leave the cursor still.
                if (_touchPoint!=null && pointId.equals(_touchPoint.first)) {
                    final TouchId touchId = _touchPoint.second;
                    // Early moves are skipped without updating the point, so the first move after
                    // the delay includes all travel so far. Deltas scale by SCALE_FACTOR, so 10 px
                    // of travel gives 23.
                    if (touchId.time() < TOUCH_DELAY)
                        break;
                    float diffX = (point.x - touchId.point().x) * SCALE_FACTOR;
                    float diffY = (point.y - touchId.point().y) * SCALE_FACTOR;
                    _mouseController.mouseMove((int)diffX, (int)diffY);
                    touchId.setPoint(point);
                }
            }
            break;
            default:
                break;
        }
        return true;
    }
}
