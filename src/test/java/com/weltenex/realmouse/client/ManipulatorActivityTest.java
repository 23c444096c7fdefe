/*
 * Drives ManipulatorActivity through its connection under Robolectric. Phone opens the activity
 * and joins a DesktopServer of a chosen version to its Bluetooth socket. The tests then check the
 * progress dialog, the commands the server receives, the message the activity ends with for an
 * old, failed, lost or unreadable connection, and closing on a bad address, back or cancel.
 */
package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltenex.realmouse.server.DesktopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManipulatorActivityTest {

    /**
     * Returns the latest dialog's message text, or null once that dialog has been dismissed.
     */
    static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void connectsToACompatibleServerAndSendsTheTouches() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows from opening until a compatible server has answered.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        DesktopServer server = Phone.connect(activity);
        assertFalse(progress.isShowing());

        View pad = activity.findViewById(R.id.touchpadMovementView);
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Without this pause the move comes too soon after the touch and is not sent, as
        // ManipulatorsTest checks for the touchpad.
        Thread.sleep(200);
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, 110, 100, 0));
        // A 10-pixel drag to the right arrives at the server as "move 23 0".
        assertEquals(List.of("move 23 0"), server.awaitCommands(1));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The server thread ends within five seconds after back is pressed, so leaving the
        // activity closes the connection.
        server.join(5000);
        assertFalse(server.isAlive());
    }

    @Test
    public void tellsAnOlderServerNoAndOffersTheUpdate() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        // A server below the minimum version gets the answer "false" and is offered the update
        // message.
        Phone.serve(activity, "0.1.9", "false");
        Phone.idleUntil(() -> activity.getString(R.string.available_update_message).equals(shownMessage()));
    }

    @Test
    public void reportsAFailedConnection() throws Exception {
        // With Bluetooth off, the connection fails and the fail message is shown.
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, false);
        Phone.idleUntil(() -> activity.getString(R.string.connection_fail_message).equals(shownMessage()));
    }

    @Test
    public void reportsALostConnection() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        // Closing the server right after a good connection makes the activity report a lost
        // connection.
        Phone.connect(activity).close();
        Phone.idleUntil(() -> activity.getString(R.string.connection_lost_message).equals(shownMessage()));

        ManipulatorActivity unreadable = Phone.open(MouseType.TOUCHPAD, false, true);
        // A version that cannot be parsed gets no answer (null) and is reported as a lost
        // connection, not as an older server.
        Phone.serve(unreadable, "0.x.0", null);
        Phone.idleUntil(() -> activity.getString(R.string.connection_lost_message).equals(shownMessage()));
    }

    @Test
    public void closesAtOnceOnAnInvalidServerAddress() {
        // With an address that isn't valid, the activity finishes during create, before any dialog
        // is shown.
        Intent intent = new Intent().putExtra(SharedParameters.MOUSE_TYPE, MouseType.TOUCHPAD)
                .putExtra(SharedParameters.SERVER_ADDRESS, "no address");
        ActivityController<ManipulatorActivity> controller = Robolectric.buildActivity(ManipulatorActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        controller.destroy();
    }

    @Test
    public void cancellingTheProgressClosesWithoutADialog() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        Phone.idleUntil(activity::isFinishing);
        // Cancelling closes the activity, and no further dialog has appeared since the progress
        // dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(progress.isShowing());
    }
}
