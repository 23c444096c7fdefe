/*
 * Builds the wheel screen: it inflates the wheel layout, creates a RotationController and gives it
 * to the toggle view so checking the toggle resumes it and unchecking pauses it. Mouse-controller
 * setup and stop go straight to the controller, and the screen is fixed to landscape.
 */
package com.weltenex.realmouse.client.Manipulators.Wheel;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.weltenex.realmouse.client.Manipulators.AirMouse.IMouseControllerManager;
import com.weltenex.realmouse.client.Manipulators.IManipulator;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class WheelManipulator extends IManipulator {

    private final RotationController _rotationController;

    public WheelManipulator(Context context) {
        super(context, R.layout.manipulators_wheel);
        _rotationController = new RotationController(context);
        ((IMouseControllerManager)view().findViewById(R.id.wheelToggleView)).setMouseControllerUser(_rotationController);
    }

    @Override
    public void setMouseController(IMouseController mouseController) {
        // This starts sensor input and the one-second start delay, so it may run only once.
        _rotationController.setMouseController(mouseController);
    }

    @Override
    public void stop() {
        _rotationController.stop();
    }

    @Override
    public int orientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
