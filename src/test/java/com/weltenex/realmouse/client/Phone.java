package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.weltenex.realmouse.server.DesktopServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The phone's part in the connection tests: Bluetooth, the main looper and the server's socket. */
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

    /** Runs the main looper until the condition holds, as the app's other threads post to it. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
