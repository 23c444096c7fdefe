/*
 * Turns device tilt into held arrow keys: a rotation-vector sensor listener, run on its own
 * handler thread, turns each reading into two angles and presses or releases left/right and
 * up/down keys through the mouse controller. setMouseController must come first; it starts the
 * thread, registers the listener and starts a one-second countdown whose onFinish clears the pause
 * flag. pause releases every held key and cancels the countdown, resume only clears the flag, and
 * stop pauses, unregisters and ends the thread. The pause flag and the held-key state are shared
 * between the sensor thread and the caller's thread.
 */
package com.weltenex.realmouse.client.Manipulators.Wheel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.protocol.IMouseController;

/**
 * The CountDownTimer base is used only for onFinish, which ends the start-up delay.
 */
public class RotationController extends CountDownTimer implements SensorEventListener, IMouseControllerUser {
    /**
     * Both the countdown length and its tick interval in milliseconds, so onFinish fires about one
     * second after start().
     */
    private static final long DELAY_BEFORE_START = 1000;
    private static final int VK_LEFT = 0x25; // VK_LEFT
    private static final int VK_RIGHT = 0x27; // VK_RIGHT
    private static final int VK_UP = 0x26; // VK_UP
    private static final int VK_DOWN = 0x28; // VK_DOWN
    /**
     * Added to the roll angle in degrees, so a roll of -40 reads as 0 and counts as neutral for
     * up/down.
     */
    private static final int ZERO_SHIFT = 40;

    /**
     * Dead zone in degrees: an angle, after the shift, with magnitude below 8 is treated as 0, so
     * small tilts press nothing.
     */
    private final float SILENT = 8;
    /**
     * Degrees an angle may fall back from the previous reading and still resend its key press.
     */
    private final int SHIFT_DELAY = 3;

    private final SensorManager _sensorManager;
    private final HandlerThread _handlerThread;
    private IMouseController _mouseController;
    /**
     * Starts true so no key is sent until the countdown finishes or resume() runs.
     */
    private boolean isOnPause = true;

    private enum ROTATION_DIRECTION {
        NONE,
        LEFT,
        RIGHT
    }

    private enum ACCELERATION_DIRECTION {
        NONE,
        ACCELERATION,
        BRAKING
    }

    /**
     * The direction whose key is held since the last event; it decides which key to release on a
     * direction change or pause.
     */
    private ROTATION_DIRECTION rotationDirection = ROTATION_DIRECTION.NONE;
    float lastRotation = 0;
    private ACCELERATION_DIRECTION accelerationDirection = ACCELERATION_DIRECTION.NONE;
    float lastAcceleration = 0;

    public RotationController(Context context) {
        super(DELAY_BEFORE_START, DELAY_BEFORE_START);

        _sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        _handlerThread = new HandlerThread(getClass().getName());
    }

    @Override
    public void onTick(long l) {
        // nothing to do
    }

    @Override
    public void onFinish() {
        // Start processing
        isOnPause = false;
    }

    /**
     * Runs on _handlerThread while pause and resume come from the UI thread, so all three hold
     * this object's lock, which CountDownTimer also holds around onFinish.
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent sensorEvent) {
        float[] rotationMatrix = new float[16];
        float[] orientation = new float[3];

        // getOrientation fills azimuth, pitch and roll in radians; only pitch and roll are used
        // below.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        SensorManager.getOrientation(rotationMatrix, orientation);

        if (isOnPause) {
            return;
        }

        // Turn orientation angles into key presses
        useRotation((float) Math.toDegrees(orientation[1]));
        // Roll of -20 degrees gives 20 (up key), -60 gives -20 (down key), and anything strictly
        // between -48 and -32 falls in the dead zone.
        useAcceleration((float) Math.toDegrees(orientation[2]) + ZERO_SHIFT);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // nothing to do
    }

    @Override
    public void setMouseController(IMouseController mouseController) {
        _mouseController = mouseController;

        // The thread must be running before getLooper() can hand out its looper; calling this
        // method a second time makes Thread.start throw IllegalThreadStateException.
        _handlerThread.start();
        Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Passing this Handler makes every onSensorChanged run on _handlerThread.
        _sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI, new Handler(_handlerThread.getLooper()));

        // isOnPause stays true until the countdown's onFinish, or until resume() after a pause.
        start();
    }

    @Override
    public synchronized void pause() {
        // Held arrow keys are released so none stays down while paused. Resetting to NONE makes
        // the next event press afresh. The countdown is cancelled, so only resume() unpauses.
        isOnPause = true;
        cancel();
        // Cancel pressing buttons
        if (rotationDirection == ROTATION_DIRECTION.LEFT) {
            _mouseController.keyRelease(VK_LEFT);
        } else if (rotationDirection == ROTATION_DIRECTION.RIGHT) {
            _mouseController.keyRelease(VK_RIGHT);
        }
        rotationDirection = ROTATION_DIRECTION.NONE;
        if (accelerationDirection == ACCELERATION_DIRECTION.ACCELERATION) {
            _mouseController.keyRelease(VK_UP);
        } else if (accelerationDirection == ACCELERATION_DIRECTION.BRAKING) {
            _mouseController.keyRelease(VK_DOWN);
        }
        accelerationDirection = ACCELERATION_DIRECTION.NONE;
    }

    @Override
    public synchronized void resume() {
        // Only clears the flag: no countdown delay applies here, so key output restarts with the
        // next sensor event.
        isOnPause = false;
    }

    @Override
    public void stop() {
        // Releases any held key first, then stops sensor delivery and ends the thread that carried
        // it.
        pause();
        _sensorManager.unregisterListener(this);
        _handlerThread.quit();
    }

    /**
     * Positive angles outside the dead zone mean left, negative mean right; a sign change or a
     * return to the dead zone releases the old key before the new one is pressed.
     */
    private void useRotation(float rotation) {
        ROTATION_DIRECTION currentDirection = ROTATION_DIRECTION.NONE;

        if (Math.abs(rotation) < SILENT) {
            rotation = 0;
        }

        if (rotation > 0) {
            currentDirection = ROTATION_DIRECTION.LEFT;
        } else if (rotation < 0) {
            currentDirection = ROTATION_DIRECTION.RIGHT;
        }

        if (rotationDirection != currentDirection) {
            switch (rotationDirection) {
                case LEFT:
                    _mouseController.keyRelease(VK_LEFT);
                    break;
                case RIGHT:
                    _mouseController.keyRelease(VK_RIGHT);
                    break;
            }
        }

        switch (currentDirection) {
            case LEFT:
                // Resends the press unless the tilt fell back by more than SHIFT_DELAY: last 20,
                // now 18 presses (18 >= 17); then 16 sends nothing and releases nothing.
                if (Math.abs(rotation) >= (Math.abs(lastRotation) - SHIFT_DELAY)) {
                    _mouseController.keyPress(VK_LEFT);
                }
                break;
            case RIGHT:
                if (Math.abs(rotation) >= (Math.abs(lastRotation) - SHIFT_DELAY)) {
                    _mouseController.keyPress(VK_RIGHT);
                }
                break;
            case NONE:
                if (rotationDirection == ROTATION_DIRECTION.LEFT) {
                    _mouseController.keyRelease(VK_LEFT);
                } else if (rotationDirection == ROTATION_DIRECTION.RIGHT) {
                    _mouseController.keyRelease(VK_RIGHT);
                }
                break;
        }

        rotationDirection = currentDirection;
        // The dead-zoned value is kept, so leaving the dead zone compares against 0 and always
        // presses.
        lastRotation = rotation;
    }

    /**
     * Same scheme as useRotation on the shifted roll: positive presses up (ACCELERATION), negative
     * presses down (BRAKING).
     */
    private void useAcceleration(float acceleration) {
        ACCELERATION_DIRECTION currentDirection = ACCELERATION_DIRECTION.NONE;

        if (Math.abs(acceleration) < SILENT) {
            acceleration = 0;
        }

        if (acceleration > 0) {
            currentDirection = ACCELERATION_DIRECTION.ACCELERATION;
        } else if (acceleration < 0) {
            currentDirection = ACCELERATION_DIRECTION.BRAKING;
        }

        if (accelerationDirection != currentDirection) {
            switch (accelerationDirection) {
                case ACCELERATION:
                    _mouseController.keyRelease(VK_UP);
                    break;
                case BRAKING:
                    _mouseController.keyRelease(VK_DOWN);
                    break;
            }
        }

        switch (currentDirection) {
            case ACCELERATION:
                if (Math.abs(acceleration) >= (Math.abs(lastAcceleration) - SHIFT_DELAY)) {
                    _mouseController.keyPress(VK_UP);
                }
                break;
            case BRAKING:
                if (Math.abs(acceleration) >= (Math.abs(lastAcceleration) - SHIFT_DELAY)) {
                    _mouseController.keyPress(VK_DOWN);
                }
                break;
            case NONE:
                if (accelerationDirection == ACCELERATION_DIRECTION.ACCELERATION) {
                    _mouseController.keyRelease(VK_UP);
                } else if (accelerationDirection == ACCELERATION_DIRECTION.BRAKING) {
                    _mouseController.keyRelease(VK_DOWN);
                }
                break;
        }

        accelerationDirection = currentDirection;
        lastAcceleration = acceleration;
    }
}
