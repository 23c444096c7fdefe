/*
 * Checks, under Robolectric, which rows and badges the start screen lists and when its
 * first-launch notice appears. Each test builds fresh StartActivity instances and reads their rows
 * through Launcher.rows, which renders each row as its title, its badge and a "(can't be tapped)"
 * suffix for disabled rows. givePhoneSensors changes the simulated phone, so it must run before
 * building the activity that should see the sensors.
 */
package com.weltenex.realmouse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Adds the rotation-vector and linear-acceleration sensors and the jazzhand multitouch
     * feature; StartScreenFlowsTest calls it too before building its equipped activity.
     */
    static void givePhoneSensors() {
        Phone.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Phone.addSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND, true);
    }

    @Test
    public void listsTheManipulatorsByWhatThePhoneSupports() {
        StartActivity bare = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(List.of("Touchpad [TRIAL]", "Air Mouse [UNSUPPORTED] (can't be tapped)",
                "Mouse [UNSUPPORTED] (can't be tapped)", "Wheel [UNSUPPORTED] (can't be tapped)"), Launcher.rows(bare));

        // Sensors are added only after the bare build. The bare list therefore shows Air Mouse,
        // Mouse and Wheel as unsupported and disabled, while the equipped one built next shows
        // them locked or in beta.
        givePhoneSensors();
        StartActivity equipped = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(List.of("Touchpad [TRIAL]", "Air Mouse [locked]", "Mouse [BETA]", "Wheel [BETA]"),
                Launcher.rows(equipped));
    }

    @Test
    public void showsTheFirstLaunchNoticeOnTheFirstStartOnly() {
        Robolectric.buildActivity(StartActivity.class).setup();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());

        // A second start within the same test leaves the shown-dialog count at 1, so the notice
        // appears on the first start only.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
