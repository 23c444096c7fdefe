/*
 * Checks each manipulator, from touchpad to mouse, air mouse and wheel, by feeding Phone's fingers
 * and sensor readings to a connected activity. Each test compares the command strings the
 * DesktopServer receives, in order. Real waits with Thread.sleep cover the touchpad's delays
 * measured by wall clock. idleFor advances the main looper's clock, which is how the air mouse and
 * wheel get past their first second. Several tests call statusBarLeaves first so the views must
 * still work after being laid out again, taller.
 */
package com.weltenex.realmouse.client;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static com.weltenex.realmouse.client.Phone.sense;
import static com.weltenex.realmouse.client.Phone.tilt;
import static com.weltenex.realmouse.client.Phone.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;

import com.weltenex.realmouse.server.DesktopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ManipulatorsTest {
    private static final int ROTATION = Sensor.TYPE_ROTATION_VECTOR;

    /**
     * Advances the main looper's clock by the given time and runs what falls due, without waiting
     * in real time.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Two fingers touch and lift at fixed spots with no movement between, which the touchpad reads
     * as a two-finger tap.
     */
    static void tapWithTwoFingers(View pad) {
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
        touch(pad, ACTION_POINTER_UP, 1, 100, 100, 200, 100);
        touch(pad, ACTION_UP, 0, 100, 100);
    }

    /**
     * Opens and connects the given type, taps at (5, 10) on the given view and returns the first
     * two commands the server receives.
     */
    static List<String> tapNearTheLeftEdge(MouseType type, int viewId) throws Exception {
        ManipulatorActivity activity = Phone.open(type, false, true);
        DesktopServer server = Phone.connect(activity);
        View view = activity.findViewById(viewId);
        touch(view, ACTION_DOWN, 0, 5, 10);
        touch(view, ACTION_UP, 0, 5, 10);
        return server.awaitCommands(2);
    }

    @Test
    public void buttonsAndTogglesWorkFromTheFirstLayout() throws Exception {
        // Both sensors are added so that the mouse and air mouse can open.
        Phone.addSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        Phone.addSensor(ROTATION);
        // The same left-edge tap gives code 16 on the mouse and touchpad but code 4 on the air
        // mouse.
        assertEquals(List.of("press 16", "release 16"), tapNearTheLeftEdge(MouseType.MOUSE, R.id.mouseTouchView));
        assertEquals(List.of("press 16", "release 16"), tapNearTheLeftEdge(MouseType.TOUCHPAD, R.id.touchpadButtonsView));
        assertEquals(List.of("press 4", "release 4"), tapNearTheLeftEdge(MouseType.AIR_MOUSE, R.id.airmouseButtonsView));

        View airMouseToggle = Phone.open(MouseType.AIR_MOUSE, false, true).findViewById(R.id.airmouseToggleView);
        View wheelToggle = Phone.open(MouseType.WHEEL, false, true).findViewById(R.id.wheelToggleView);
        // The toggles load their on-image at some point after opening, so the private field is
        // polled rather than read once.
        Phone.idleUntil(() -> ReflectionHelpers.getField(airMouseToggle, "_toggleOnImage") != null
                && ReflectionHelpers.getField(wheelToggle, "_toggleOnImage") != null);
    }

    @Test
    public void touchpadMovesClicksAndScrolls() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        DesktopServer server = Phone.connect(activity);
        View pad = activity.findViewById(R.id.touchpadMovementView);
        View buttons = activity.findViewById(R.id.touchpadButtonsView);
        Phone.statusBarLeaves(activity);

        // After the 160 ms wait, a drag of (10, -20) arrives as "move 23 -47", the first command
        // in the list.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        Thread.sleep(160);
        touch(pad, ACTION_MOVE, 0, 110, 80);
        touch(pad, ACTION_UP, 0, 110, 80);

        // A quick one-finger tap gives press and release 16.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_UP, 0, 100, 100);

        tapWithTwoFingers(pad);

        // Three fingers down and up without moving give press and release 4.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
        touch(pad, ACTION_POINTER_DOWN, 2, 100, 100, 200, 100, 300, 100);
        touch(pad, ACTION_POINTER_UP, 2, 100, 100, 200, 100, 300, 100);
        touch(pad, ACTION_POINTER_UP, 1, 100, 100, 200, 100);
        touch(pad, ACTION_UP, 0, 100, 100);

        // Two fingers held past the wait and moved 30 pixels down together give "wheel 1".
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
        Thread.sleep(160);
        touch(pad, ACTION_MOVE, 0, 100, 130, 200, 130);
        touch(pad, ACTION_POINTER_UP, 1, 100, 130, 200, 130);
        touch(pad, ACTION_UP, 0, 100, 130);

        // Points 10 pixels in from the left and right edges of the button strip give codes 16 and
        // 4.
        touch(buttons, ACTION_DOWN, 0, 10, 10);
        touch(buttons, ACTION_UP, 0, 10, 10);
        touch(buttons, ACTION_DOWN, 0, buttons.getWidth() - 10, 10);
        touch(buttons, ACTION_UP, 0, buttons.getWidth() - 10, 10);

        // All twelve commands must arrive in exactly this order, so any gesture that sends an
        // extra or a missing command shifts the whole list.
        assertEquals(List.of("move 23 -47", "press 16", "release 16", "press 8", "release 8", "press 4", "release 4",
                "wheel 1", "press 16", "release 16", "press 4", "release 4"), server.awaitCommands(12));
    }

    @Test
    public void trialTouchpadFollowsTheFirstFingerOnly() throws Exception {
        // In trial mode, the drag still moves the cursor. The two-finger tap gives the one-finger
        // code 16 instead of 8, and no other command follows.
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, true, true);
        DesktopServer server = Phone.connect(activity);
        View pad = activity.findViewById(R.id.touchpadMovementView);

        touch(pad, ACTION_DOWN, 0, 100, 100);
        Thread.sleep(160);
        touch(pad, ACTION_MOVE, 0, 110, 100);
        touch(pad, ACTION_UP, 0, 110, 100);

        tapWithTwoFingers(pad);

        assertEquals(List.of("move 23 0", "press 16", "release 16"), server.awaitCommands(3));
    }

    @Test
    public void mouseMovesWithTheAccelerationAndHasButtonsAndWheel() throws Exception {
        Phone.addSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        ManipulatorActivity activity = Phone.open(MouseType.MOUSE, false, true);
        DesktopServer server = Phone.connect(activity);
        View view = activity.findViewById(R.id.mouseTouchView);
        Phone.statusBarLeaves(activity);
        // Read after statusBarLeaves, so they use the new layout's width.
        int middle = view.getWidth() / 2, right = view.getWidth() - 10;

        Thread.sleep(50);
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 2, 0, 0);

        // The left edge gives 16, the right edge 4, a middle tap 8, and a 50-pixel drag down the
        // middle gives "wheel 1".
        touch(view, ACTION_DOWN, 0, 10, 10);
        touch(view, ACTION_UP, 0, 10, 10);
        touch(view, ACTION_DOWN, 0, right, 10);
        touch(view, ACTION_UP, 0, right, 10);
        touch(view, ACTION_DOWN, 0, middle, 10);
        touch(view, ACTION_UP, 0, middle, 10);
        touch(view, ACTION_DOWN, 0, middle, 10);
        touch(view, ACTION_MOVE, 0, middle, 60);
        touch(view, ACTION_UP, 0, middle, 60);

        List<String> commands = server.awaitCommands(8);
        assertEquals(List.of("press 16", "release 16", "press 4", "release 4", "press 8", "release 8", "wheel 1"),
                commands.subList(1, commands.size()));
        // The x of the move depends on the real time between readings, so it is compared with what
        // the server recorded rather than with a fixed number.
        assertEquals("move " + server.x() + " 0", commands.get(0));
    }

    @Test
    public void airMouseFollowsTheRotationAfterASecondUnlessPaused() throws Exception {
        Phone.addSensor(ROTATION);
        ManipulatorActivity activity = Phone.open(MouseType.AIR_MOUSE, false, true);
        DesktopServer server = Phone.connect(activity);
        View toggle = activity.findViewById(R.id.airmouseToggleView);
        View view = activity.findViewById(R.id.airmouseButtonsView);
        Phone.statusBarLeaves(activity);
        int middle = view.getWidth() / 2;

        // Only the readings at 10 and 20 degrees send moves. The reading at 5 falls inside the
        // first second, and the one at 15 comes while the toggle has paused the air mouse.
        sense(ROTATION, tilt(0, 0));
        sense(ROTATION, tilt(5, 0));
        idleFor(1000);
        sense(ROTATION, tilt(10, 0));
        toggle.performClick();
        sense(ROTATION, tilt(15, 0));
        toggle.performClick();
        sense(ROTATION, tilt(20, 0));

        // A quick tap and a tap held 150 ms in the middle both give press and release 16. A drag
        // there gives "wheel 1", and the left edge gives code 4.
        touch(view, ACTION_DOWN, 0, middle, 50);
        touch(view, ACTION_UP, 0, middle, 50);
        touch(view, ACTION_DOWN, 0, middle, 50);
        idleFor(150);
        touch(view, ACTION_UP, 0, middle, 50);
        touch(view, ACTION_DOWN, 0, middle, 50);
        touch(view, ACTION_MOVE, 0, middle, 100);
        touch(view, ACTION_UP, 0, middle, 100);
        touch(view, ACTION_DOWN, 0, 5, 50);
        touch(view, ACTION_UP, 0, 5, 50);

        assertEquals(List.of("move 0 200", "move 0 199", "press 16", "release 16", "press 16", "release 16",
                "wheel 1", "press 4", "release 4"), server.awaitCommands(9));
    }

    @Test
    public void wheelPressesArrowKeysAfterASecondAndReleasesThemWhenPaused() throws Exception {
        Phone.addSensor(ROTATION);
        ManipulatorActivity activity = Phone.open(MouseType.WHEEL, false, true);
        DesktopServer server = Phone.connect(activity);

        // The first reading falls inside the first second and presses nothing. The same tilt after
        // a second presses key 37.
        sense(ROTATION, tilt(20, -40));
        idleFor(1000);
        sense(ROTATION, tilt(20, -40));
        assertEquals(List.of("keyDown 37"), server.awaitCommands(1));
        // Levelling the pitch releases the key, so after two commands the server holds no keys.
        sense(ROTATION, tilt(0, -40));
        server.awaitCommands(2);
        assertEquals(Set.of(), server.keys());

        // This tilt presses two keys at once, 39 and then 38, as the fourth and fifth commands.
        sense(ROTATION, tilt(-20, -10));
        assertEquals(List.of("keyDown 39", "keyDown 38"), server.awaitCommands(5).subList(3, 5));
        // Turning the wheel off releases every held key, so after seven commands none remain down.
        activity.findViewById(R.id.wheelToggleView).performClick();
        server.awaitCommands(7);
        assertEquals(Set.of(), server.keys());
    }

    @Test
    public void airMouseTurnedOffInItsFirstSecondStaysOff() throws Exception {
        Phone.addSensor(ROTATION);
        ManipulatorActivity activity = Phone.open(MouseType.AIR_MOUSE, false, true);
        DesktopServer server = Phone.connect(activity);
        View view = activity.findViewById(R.id.airmouseButtonsView);
        Phone.statusBarLeaves(activity);

        sense(ROTATION, tilt(0, 0));
        idleFor(500);
        // Turned off at 500 ms, the air mouse stays off after the first second ends. The reading
        // at 1100 ms moves nothing, and only the tap's press and release 4 arrive.
        activity.findViewById(R.id.airmouseToggleView).performClick();
        idleFor(600);
        sense(ROTATION, tilt(5, 0));
        touch(view, ACTION_DOWN, 0, 5, 50);
        touch(view, ACTION_UP, 0, 5, 50);

        assertEquals(List.of("press 4", "release 4"), server.awaitCommands(2));
    }

    @Test
    public void wheelTurnedOffInItsFirstSecondStaysOff() throws Exception {
        Phone.addSensor(ROTATION);
        ManipulatorActivity activity = Phone.open(MouseType.WHEEL, false, true);
        DesktopServer server = Phone.connect(activity);
        View toggle = activity.findViewById(R.id.wheelToggleView);

        idleFor(500);
        // Turned off within the first second, the wheel ignores the tilt at 1100 ms. Once turned
        // back on, the next reading presses key 39 with no further wait.
        toggle.performClick();
        idleFor(600);
        sense(ROTATION, tilt(20, -40));
        toggle.performClick();
        sense(ROTATION, tilt(-20, -40));

        assertEquals(List.of("keyDown 39"), server.awaitCommands(1));
    }

    @Test
    public void touchpadClicksOnlyOnQuickTapsAndWaitsBeforeMoving() throws Exception {
        ManipulatorActivity activity = Phone.open(MouseType.TOUCHPAD, false, true);
        DesktopServer server = Phone.connect(activity);
        View pad = activity.findViewById(R.id.touchpadMovementView);

        // This drag moves before the wait and lifts after 160 ms, so it sends neither a move nor a
        // click.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_MOVE, 0, 150, 100);
        Thread.sleep(160);
        touch(pad, ACTION_UP, 0, 100, 100);

        // Two fingers held 160 ms are too slow for a tap, so nothing is sent.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
        Thread.sleep(160);
        touch(pad, ACTION_POINTER_UP, 1, 100, 100, 200, 100);
        touch(pad, ACTION_UP, 0, 100, 100);

        // Only this quick tap clicks, giving the first two commands.
        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_UP, 0, 100, 100);

        touch(pad, ACTION_DOWN, 0, 100, 100);
        touch(pad, ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
        // The cancel ends the two-finger gesture without a click, and a new touch then starts a
        // normal drag that gives "move 23 0".
        touch(pad, ACTION_CANCEL, 0, 100, 100, 200, 100);
        touch(pad, ACTION_DOWN, 0, 100, 100);
        Thread.sleep(160);
        touch(pad, ACTION_MOVE, 0, 110, 100);

        assertEquals(List.of("press 16", "release 16", "move 23 0"), server.awaitCommands(3));
    }

    @Test
    public void mouseFallsBackToTheAccelerometerAndFiltersItsReadings() throws Exception {
        // Only the plain accelerometer is present, and the mouse must still open and move with it.
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        ManipulatorActivity activity = Phone.open(MouseType.MOUSE, false, true);
        DesktopServer server = Phone.connect(activity);

        Thread.sleep(50);
        sense(Sensor.TYPE_ACCELEROMETER, 0.1f, 0.1f, 0);
        Thread.sleep(50);
        sense(Sensor.TYPE_ACCELEROMETER, 2, 2, 0);
        Thread.sleep(50);
        sense(Sensor.TYPE_ACCELEROMETER, -1.5f, -1.5f, 0);

        // Exactly two moves are expected from the three readings, and each must have x above zero
        // and y below zero.
        List<String> commands = server.awaitCommands(2);
        assertEquals(2, commands.size());
        for (String move : commands) {
            String[] parts = move.split(" ");
            assertTrue(move, Integer.parseInt(parts[1]) > 0 && Integer.parseInt(parts[2]) < 0);
        }
    }

    @Test
    public void wheelIgnoresSmallTiltsAndReleasesTheOldKeyBeforeTheNew() throws Exception {
        Phone.addSensor(ROTATION);
        ManipulatorActivity activity = Phone.open(MouseType.WHEEL, false, true);
        DesktopServer server = Phone.connect(activity);
        // Gets past the first second so that each reading below can press or release keys.
        idleFor(1000);

        // The two small pitches at 5 degrees press nothing. Pitch 20 presses 37, and pitch -20
        // releases 37 before pressing 39. The roll of -75 sends 39 again and presses 40, so 39 and
        // 40 are left held.
        sense(ROTATION, tilt(5, -40));
        sense(ROTATION, tilt(5, -35));
        sense(ROTATION, tilt(20, -40));
        sense(ROTATION, tilt(-20, -40));
        sense(ROTATION, tilt(-20, -75));

        assertEquals(List.of("keyDown 37", "keyUp 37", "keyDown 39", "keyDown 39", "keyDown 40"), server.awaitCommands(5));
        assertEquals(Set.of(39, 40), server.keys());
    }
}
