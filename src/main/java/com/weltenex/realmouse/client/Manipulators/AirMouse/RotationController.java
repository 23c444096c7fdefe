/*
 * Turns device rotation from the rotation-vector sensor into relative mouse moves.
 * setMouseController starts a background handler thread, registers for sensor events on it and
 * starts a one-second timer whose finish unpauses output. resume and pause switch output on and
 * off, and stop unregisters the listener and ends the thread. Each event compares the new
 * orientation with the previous one, so only the change since the last event is sent.
 */
package com.weltenex.realmouse.client.Manipulators.AirMouse;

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

class RotationController extends CountDownTimer implements SensorEventListener, IMouseControllerUser {
	private final SensorManager _sensorManager;
	private final HandlerThread _handlerThread;
	private IMouseController _mouseController;
	/**
	 * Changes below this many degrees are dropped as jitter, so 0.05 becomes 0.
	 */
	private final float MOVE_SILENT = 0.08f;

	private float[] _prevRotationMatrix = new float[16];
	/**
	 * Degrees times this give move units: 0.5 degrees turns into 20.
	 */
	private final int SCALE_FACTOR = 40;

	
	/**
	 * Starts paused, so no moves go out before the start delay ends or resume is called.
	 */
	private boolean isOnPause = true;

	public RotationController(Context context) {
		super(DELAY_BEFORE_START, DELAY_BEFORE_START);
		_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		_handlerThread = new HandlerThread(this.getClass().getName());
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

	@Override
	public void onFinish() {
		isOnPause = false;
	}
	
	/**
	 * Runs on _handlerThread while pause and resume come from the UI thread, so all three hold
	 * this object's lock, which CountDownTimer also holds around onFinish.
	 */
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		float[] angleChange = new float[3];
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotationMatrix);
		SensorManager.getAngleChange(angleChange, rotationMatrix, _prevRotationMatrix);
		// The previous matrix is updated even while paused, so resuming sends only the change
		// after that point, not the rotation built up during the pause.
		System.arraycopy(rotationMatrix, 0, _prevRotationMatrix, 0, rotationMatrix.length);

		if(isOnPause) {
			return;
		}

		// getAngleChange puts the turn around the z axis in index 0 and around the x axis in index
		// 1; these become the horizontal and vertical moves.
		float dx = (float) Math.toDegrees(angleChange[0]);
		float dy = (float) Math.toDegrees(angleChange[1]);
		
		dx = (Math.abs(dx) >= MOVE_SILENT) ? dx : 0;
		dy = (Math.abs(dy) >= MOVE_SILENT) ? dy : 0;
		
		if(dx != 0 || dy != 0)
			_mouseController.mouseMove((int)(dx * SCALE_FACTOR), (int)(dy * SCALE_FACTOR));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void setMouseController(IMouseController mouseController) {
		_mouseController = mouseController;
		_handlerThread.start();
		
		Sensor s = _sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		_sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_FASTEST, new Handler(_handlerThread.getLooper()));
		
		start();
	}
	
	private static final long DELAY_BEFORE_START = 1000;

	@Override
	public synchronized void resume() {
		isOnPause = false;
	}

	@Override
	public synchronized void pause() {
		isOnPause = true;
		// Cancelling keeps a pending start delay from unpausing output after an explicit pause.
		cancel();
	}

	@Override
	public void stop() {    	
		pause();
		_sensorManager.unregisterListener(this);
		_handlerThread.quit();
	}

}
