/*
 * Drives the start screen's row taps, info button, Bluetooth request and purchase paths under
 * Robolectric, and checks which activity each path starts. The helpers build the activity with
 * Bluetooth on or off (start), tap a list row and return the newest dialog (tap), press a dialog
 * button and drain the main looper (press), and check the next started intent
 * (assertServerListOpened). Purchases go through IabHelper, which reports only the SKUs passed to
 * setOwnedSkus as owned; unpay clears that set after each test so ownership does not carry into
 * the next.
 */
package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenex.realmouse.client.InAppBilling.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenFlowsTest {
    private static final String SKU_AIR_MOUSE = "com.weltenex.realmouse.air_mouse";
    private static final String SKU_TOUCHPAD = "com.weltenex.realmouse.touchpad";

    @After
    public void unpay() {
        IabHelper.setOwnedSkus();
    }

    /** The buttons that a dialog shows: positive, negative, neutral. */
    static String buttons(AlertDialog dialog) {
        // Visible buttons are joined in positive, negative, neutral order. So "Buy Cancel
        // Continue" means all three show, and "OK" means only the positive one does.
        String buttons = "";
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL})
            if (dialog.getButton(which).getVisibility() == View.VISIBLE)
                buttons += " " + dialog.getButton(which).getText();
        return buttons.trim();
    }

    static StartActivity start(boolean bluetoothOn) {
        // Sets the default adapter's enabled state, then builds a fresh StartActivity; tests call
        // it again to get a second activity after changing the phone's sensors.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Taps the row and returns the dialog that it shows. */
    static AlertDialog tap(StartActivity activity, int position) {
        ListView list = activity.findViewById(R.id.manipulatorsList);
        // performItemClick needs a row view, so one is rendered from the adapter; the position
        // doubles as the id argument.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work that the click posts before the test checks its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertServerListOpened(Activity activity, MouseType type, boolean trial) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectServerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getSerializableExtra(SharedParameters.MOUSE_TYPE));
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // TRIAL_MODE extra fails the check instead of passing.
        assertEquals(trial, intent.getBooleanExtra(SharedParameters.TRIAL_MODE, !trial));
    }

    @Test
    public void choosingARowAsksItsQuestionAndGoesOnToTheServerList() {
        StartActivity activity = start(true);
        AlertDialog trial = tap(activity, 0);
        assertEquals("Buy Cancel Continue", buttons(trial));
        // Cancel starts nothing, so no intent is queued.
        press(trial, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Continue on the trial dialog opens the server list for the touchpad in trial mode.
        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        assertServerListOpened(activity, MouseType.TOUCHPAD, true);

        // Without sensors the Air Mouse row only offers OK. With them it offers Buy and Cancel,
        // and the Mouse beta row offers Cancel and Continue.
        assertEquals("OK", buttons(tap(activity, 1)));
        StartActivityTest.givePhoneSensors();
        StartActivity equipped = start(true);
        assertEquals("Buy Cancel", buttons(tap(equipped, 1)));
        AlertDialog beta = tap(equipped, 2);
        assertEquals("Cancel Continue", buttons(beta));
        press(beta, DialogInterface.BUTTON_NEUTRAL);
        assertServerListOpened(equipped, MouseType.MOUSE, true);
    }

    @Test
    public void asksForBluetoothAndSaysWhenItIsOffOrMissing() {
        StartActivity activity = start(false);
        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Refusing the Bluetooth enable request shows the turn-on toast and opens no server list.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.turn_on_bluetooth), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        // Accepting the request with RESULT_OK goes on to the touchpad server list in trial mode.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertServerListOpened(activity, MouseType.TOUCHPAD, true);

        // Once Bluetooth is reported as unsupported, Continue only shows the not-found toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.bluetooth_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoresAnOwnedPurchaseAtStart() {
        StartActivityTest.givePhoneSensors();
        IabHelper.setOwnedSkus(SKU_AIR_MOUSE);
        StartActivity activity = start(true);
        // The owned air-mouse SKU puts the Air Mouse row first, with no badge.
        assertEquals(List.of("Air Mouse", "Touchpad [TRIAL]", "Mouse [BETA]", "Wheel [BETA]"), Launcher.rows(activity));

        Dialog notice = ShadowDialog.getLatestDialog();
        // The tap returns the same dialog that was latest before it, so tapping the owned row
        // shows no new dialog and goes straight to the server list without trial mode.
        assertSame(notice, tap(activity, 0));
        assertServerListOpened(activity, MouseType.AIR_MOUSE, false);
    }

    @Test
    public void buyingUnlocksTheRowOnlyWhenPaid() {
        Phone.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Phone.addSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        StartActivity activity = start(true);
        // With nothing owned, the purchase flow ends as a user cancel, so the rows stay as they
        // were and nothing starts.
        press(tap(activity, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Touchpad [TRIAL]", "Air Mouse [locked]", "Mouse [BETA]", "Wheel [BETA]"), Launcher.rows(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Owning the air-mouse SKU makes the purchase succeed: the row moves to the top unbadged
        // and its server list opens without trial mode.
        IabHelper.setOwnedSkus(SKU_AIR_MOUSE);
        press(tap(activity, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Air Mouse", "Touchpad [TRIAL]", "Mouse [BETA]", "Wheel [BETA]"), Launcher.rows(activity));
        assertServerListOpened(activity, MouseType.AIR_MOUSE, false);

        // After the reorder, row 1 is Touchpad [TRIAL], and its Buy now succeeds. The checks then
        // expect the row at index 3 to read as shown, the touchpad server list to open without
        // trial mode, and no further activity to start.
        IabHelper.setOwnedSkus(SKU_TOUCHPAD);
        press(tap(activity, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Touchpad [UNSUPPORTED] (can't be tapped)", Launcher.rows(activity).get(3));
        assertServerListOpened(activity, MouseType.TOUCHPAD, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoButtonExplainsWithOkOnly() {
        StartActivity activity = start(true);
        ListView list = activity.findViewById(R.id.manipulatorsList);
        // The info button is taken from a freshly rendered view of row 0, and its click opens the
        // trial explanation dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.info_button).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_use_trial), ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", buttons(info));
    }
}
