/*
 * Checks two rules of the manipulator choice screen. The first is the order that ItemComparator
 * gives the items. The second is which buttons DialogManager offers for an item, given its
 * restriction, whether it was bought, the phone's sensors and whether buying is possible. Items
 * are built against a Robolectric StartActivity, and sensors are added through Phone before the
 * assertions that depend on them.
 */
package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.hardware.Sensor;

import com.weltenex.realmouse.client.ManipulatorsList.Item;
import com.weltenex.realmouse.client.ManipulatorsList.ItemComparator;
import com.weltenex.realmouse.client.ManipulatorsList.RestrictionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoiceRulesTest {

    /**
     * Only the type, title and restriction vary. The other constructor arguments are left empty or
     * zero, and the purchase state is set afterwards.
     */
    static Item item(StartActivity activity, String title, MouseType type, RestrictionType restriction, boolean purchased) {
        Item item = new Item(activity, "", type, 0, title, "", restriction);
        item.setPurchased(purchased);
        return item;
    }

    /**
     * Returns null when createDialog decides no dialog is needed. Otherwise it shows the dialog
     * first, since an AlertDialog creates its buttons on show, and returns the labels as
     * StartScreenFlowsTest.buttons reads them.
     */
    static String buttons(StartActivity activity, Item item, boolean canBuy) {
        AlertDialog dialog = DialogManager.createDialog(activity, item, null, canBuy);
        if (dialog == null)
            return null;
        dialog.show();
        return StartScreenFlowsTest.buttons(dialog);
    }

    @Test
    public void sortsPurchasedThenTrialThenLockedThenBetaThenUnsupported() {
        // Only these two sensor types are present when the items below are built and compared.
        Phone.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Phone.addSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).get();
        // The items are listed in exactly the reverse of the expected order, so the comparator has
        // to move every one of them.
        List<Item> items = new ArrayList<>(List.of(
                item(activity, "unsupported", MouseType.TOUCHPAD, RestrictionType.NO_RESTRICTION, true),
                item(activity, "beta", MouseType.MOUSE, RestrictionType.BETA, false),
                item(activity, "locked", MouseType.WHEEL, RestrictionType.NO_RESTRICTION, false),
                item(activity, "trial", MouseType.TOUCHPAD, RestrictionType.TRIAL, false),
                item(activity, "purchased", MouseType.AIR_MOUSE, RestrictionType.NO_RESTRICTION, true)));
        items.sort(new ItemComparator());
        List<String> titles = new ArrayList<>();
        for (Item item : items)
            titles.add(item.title);
        assertEquals(List.of("purchased", "trial", "locked", "beta", "unsupported"), titles);
    }

    @Test
    public void offersTheButtonsThatEachRestrictionAllows() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).get();
        Item partlySupported = item(activity, "", MouseType.AIR_MOUSE, RestrictionType.NO_RESTRICTION, true);
        // With no sensor yet, the mouse is unsupported and the air mouse bought but not fully supported.
        assertEquals("OK", buttons(activity, item(activity, "", MouseType.MOUSE, RestrictionType.BETA, false), true));

        Phone.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        assertEquals("Cancel Continue", buttons(activity, partlySupported, true));
        // With the sensor present, a bought air mouse needs no dialog at all, so createDialog
        // returns null.
        assertNull(buttons(activity, item(activity, "", MouseType.AIR_MOUSE, RestrictionType.NO_RESTRICTION, true), true));
        Item locked = item(activity, "", MouseType.AIR_MOUSE, RestrictionType.NO_RESTRICTION, false);
        // Each restriction is checked with buying allowed and then refused. When buying is
        // refused, only a single OK button remains.
        assertEquals("Buy Cancel", buttons(activity, locked, true));
        assertEquals("OK", buttons(activity, locked, false));
        Item trial = item(activity, "", MouseType.TOUCHPAD, RestrictionType.TRIAL, false);
        assertEquals("Buy Cancel Continue", buttons(activity, trial, true));
        assertEquals("OK", buttons(activity, trial, false));
        Item beta = item(activity, "", MouseType.WHEEL, RestrictionType.BETA, false);
        assertEquals("Cancel Continue", buttons(activity, beta, true));
        assertEquals("OK", buttons(activity, beta, false));
    }
}
