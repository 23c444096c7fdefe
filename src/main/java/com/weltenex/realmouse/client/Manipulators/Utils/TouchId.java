package com.weltenex.realmouse.client.Manipulators.Utils;

import android.graphics.PointF;

/**
 * The class for more easely to handle touches
 */
public class TouchId {
    private final PointF _originalPoint; // Start point

    private final int MOVE_SILENT = 20;

    private PointF _point;      // Current point
    private boolean _isActive = true;   // Is down
    private boolean _isMoved = false;   // Is moved farther than MOVE_SILENT from the start point
    private long _time;     // Start time while active, press duration after markInactive()

    /**
     * Create touch ID
     */
    public TouchId(PointF point) {
        // The same PointF object serves as both start and current point until setPoint replaces
        // it.
        _originalPoint = point;
        _point = point;
        _time = System.currentTimeMillis();
    }

    /**
     * Current point
     */
    public PointF point() {
        return _point;
    }

    /**
     * Set current point
     */
    public void setPoint(final PointF point) {
        // Once set, _isMoved stays true even if the touch returns to the start. The distance is
        // Euclidean: an offset of (12,16) is exactly 20 and does not count as moved; (12,17) is
        // about 20.8 and does.
        _isMoved = _isMoved || Math.sqrt(Math.pow(point.x - _originalPoint.x, 2) + Math.pow(point.y - _originalPoint.y, 2)) > MOVE_SILENT;
        _point = point;
    }

    /**
     * Whether the touch is still down
     */
    public boolean isActive() {
        return _isActive;
    }

    /**
     * Mark the touch as released and fix its duration
     */
    public void markInactive() {
        _isActive = false;
        // From here on, _time holds the press duration instead of the start time.
        _time = System.currentTimeMillis() - _time;
    }

    public boolean isMoved() {
        return _isMoved;
    }

    /**
     * Press duration in milliseconds
     */
    public long time() {
        if (_isActive) {
            return System.currentTimeMillis() - _time;
        }
        return _time;
    }
}
