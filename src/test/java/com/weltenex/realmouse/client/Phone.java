package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.weltenex.realmouse.server.DesktopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The phone's part: Bluetooth, the main looper, the server's socket, the status bar, fingers and sensors. */
class Phone {
    static final String SERVER_ADDRESS = "00:11:22:33:44:55";

    /** Opens ManipulatorActivity as SelectServerActivity does. */
    static ManipulatorActivity open(MouseType type, boolean trial, boolean bluetoothOn) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        Intent intent = new Intent().putExtra(SharedParameters.MOUSE_TYPE, type)
                .putExtra(SharedParameters.SERVER_ADDRESS, SERVER_ADDRESS)
                .putExtra(SharedParameters.TRIAL_MODE, trial);
        return Robolectric.buildActivity(ManipulatorActivity.class, intent).setup().get();
    }

    /** Joins a server of the given version to the socket that the activity connected, and waits for the phone's answer. */
    static DesktopServer serve(ManipulatorActivity activity, String version, String answer) throws Exception {
        Object connectManager = ReflectionHelpers.getField(activity, "_connectManager");
        idleUntil(() -> ReflectionHelpers.getField(connectManager, "_interactionRoutine") != null);
        BluetoothSocket socket = ReflectionHelpers.getField(
                ReflectionHelpers.getField(connectManager, "_interactionRoutine"), "_socket");
        ShadowBluetoothSocket end = shadowOf(socket);
        DesktopServer server = new DesktopServer(end.getOutputStreamSink(), end.getInputStreamFeeder(), version);
        server.start();
        assertEquals(answer, server.awaitAnswer());
        return server;
    }

    /** A connected, compatible server with the controller attached. */
    static DesktopServer connect(ManipulatorActivity activity) throws Exception {
        DesktopServer server = serve(activity, "0.2.0", "true");
        idleUntil(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return server;
    }

    /** The status bar leaves once connected: the activity's content is measured and laid out again, taller. */
    static void statusBarLeaves(Activity activity) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int width = content.getWidth(), height = content.getHeight() + 24;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(content.getLeft(), content.getTop(), content.getLeft() + width, content.getTop() + height);
    }

    /** Fingers at the given x, y pairs, pointer ids 0, 1, ...; index is the finger that the action is for. */
    static void touch(View view, int action, int index, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static void addSensor(int type) {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
    }

    static void sense(int type, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensors().getDefaultSensor(type), values).build());
    }

    /** A rotation vector for the phone tilted by pitch and roll, in degrees, as SensorManager.getOrientation reads them back. */
    static float[] tilt(double pitch, double roll) {
        double a = -Math.toRadians(pitch) / 2, b = Math.toRadians(roll) / 2;
        return new float[] {(float) (Math.sin(a) * Math.cos(b)), (float) (Math.cos(a) * Math.sin(b)),
                (float) (Math.sin(a) * Math.sin(b))};
    }

    /** Runs the main looper until the condition holds, as the app's other threads post to it. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
