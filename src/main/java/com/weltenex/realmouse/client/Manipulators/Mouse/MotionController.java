/*
 * Turns device acceleration into relative mouse movement by integrating it twice per axis and
 * sending the result as scaled integer steps. setMouseController prepares the state, starts the
 * handler thread and registers for sensor events, so it must come before resume or pause. Each
 * sensor event then runs on that thread, where onSensorChanged feeds each axis through processData
 * with its own history array and speed. stop unregisters the listener and ends the thread.
 */
package com.weltenex.realmouse.client.Manipulators.Mouse;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.protocol.IMouseController;

/**
 * Controller for emulating mouse by acceleration sensor
 */
class MotionController implements SensorEventListener, IMouseControllerUser {
    private final SensorManager _sensorManager;
    private final HandlerThread _handlerThread;

    /**
     * Each history holds SIZE filtered accelerations, oldest first; the last slot is the value
     * kept from the latest event.
     */
    private float[] _last_aX; // Saved last accelerations by axes
    private float[] _last_aY;
    private Float _speedX;  // Gained speeds on axes
    private Float _speedY;

    private static final float MOVE_SILENT = 0.15f; // Do not move if acceleration less than it
    private static final int SIZE = 15; // Number of saved accelerations; the last one is the current acceleration

    private static final double K = 0.1; // Ratio for acceleration filter via its difference
    private static final double EPS= 1.0; // Maximum difference for applying acceleration filter

    private static final int SCALE_FACTOR = 10000; // Scale factor for calculate mouse position
    private long _time; // Time of the last sensor data

    private IMouseController _mouseController;

    /**
     * Constructor
     *
     * @param context Global application Context
     */
    public MotionController(Context context) {
        _sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        _handlerThread = new HandlerThread(this.getClass().getName());
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Seconds since the previous event, or since resume for the first one.
        final float dt = (System.currentTimeMillis() - _time)/1000.0f; // In seconds
        _time = System.currentTimeMillis();

        Mutable<Float> tmp = new Mutable<Float>(_speedX);
        int Sx = processData(event.values[0], dt, _last_aX, tmp);
        _speedX = tmp.get();

        tmp.set(_speedY);
        // The Y reading is negated before use, so its sign is reversed relative to the sensor
        // axis.
        int Sy = processData(-event.values[1], dt, _last_aY, tmp);
        _speedY = tmp.get();

        if (Sx != 0 || Sy != 0)
            _mouseController.mouseMove(Sx, Sy);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Nothing to do
    }

    @Override
    public void setMouseController(IMouseController mouseController) {
        _mouseController = mouseController;
        // The thread must be running before resume asks for its looper.
        _handlerThread.start();
        _speedX = new Float(0);
        _speedY = new Float(0);
        _last_aX = new float[SIZE];
        _last_aY = new float[SIZE];
        resume();
    }

    @Override
    public void pause() {
        _sensorManager.unregisterListener(this);
    }

    @Override
    public void resume() {
        // Linear acceleration leaves out gravity; the raw accelerometer is only used if that
        // sensor is missing.
        Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensor == null)
            sensor = _sensorManager. getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        _sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST,
                new Handler(_handlerThread.getLooper()));
        _time = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        pause();
        _handlerThread.quit();
    }

    private int processData(float acceleration, float dt, float[] last_as, Mutable<Float> speed) {
        float v = speed.get();

        // Small changes are smoothed toward the previous value: last 0.5 and new 1.0 differ by 0.5
        // < EPS, giving 0.9*0.5 + 0.1*1.0 = 0.55.
        if (EPS > Math.abs(last_as[SIZE-1] - acceleration))
            acceleration = (float)((1 - K) * last_as[SIZE-1] + K * acceleration);
        if (Math.abs(acceleration) < MOVE_SILENT)
            acceleration = 0;

        float sum = 0;
        // Shifts the history left and sums the 14 newest stored values; the last slot keeps the
        // previous value until it is overwritten below.
        for (int i = 1; i < SIZE; ++i) {
            last_as[i-1] = last_as[i];
            sum += last_as[i];
        }

        // Speed drops to zero once the recent history plus the current value sum to zero, e.g.
        // after a run of dead-zone readings.
        if (sum + acceleration == 0)
            v = 0;

        if (v != 0) {
            final float sign_a = Math.signum(acceleration),
                        sign_a0 = Math.signum(last_as[SIZE-1]);
            // While moving, an acceleration whose sign differs from the previous one is dropped
            // rather than slowing the pointer.
            if (sign_a != sign_a0)
                acceleration = 0;
        }
        last_as[SIZE-1] = acceleration;

        if (acceleration != 0)
            v += last_as[SIZE-1] * dt;

        // Distance uses the updated speed: v = 0.05, a = 0, dt = 0.02 gives 0.001 * 10000 = 10
        // steps, truncated toward zero.
        float S = v * dt +
                last_as[SIZE-1] * (float)Math.pow(dt, 2)/2;
        S *= SCALE_FACTOR;
        speed.set(v);
        return (int)S;
    }
}
