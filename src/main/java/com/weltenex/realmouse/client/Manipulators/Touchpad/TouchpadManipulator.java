/*
 * Sets up the touchpad screen from its layout, fixed to landscape, and wires a mouse controller
 * into it. setMouseController picks the trial or the full movement handler by the constructor
 * flag. It installs that handler as the touch listener of the movement view and hands the same
 * controller to the handler and to the buttons view.
 */
package com.weltenex.realmouse.client.Manipulators.Touchpad;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.weltenex.realmouse.client.Manipulators.IManipulator;
import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class TouchpadManipulator extends IManipulator {

    private final boolean m_isTrial;

    public TouchpadManipulator(Context context, boolean isTrial) {
        super(context, R.layout.manipulators_touchpad);
        m_isTrial = isTrial;
    }

    @Override
    public int orientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void stop() {
    }

    @Override
    public void setMouseController(IMouseController mouseController)
    {
        ITouchpadMovement touchpadMovement;
        if (m_isTrial)
            touchpadMovement = new TouchpadMovementTrial();
        else
            touchpadMovement = new TouchpadMovement();

        // Each call builds a fresh handler and replaces the view's previous listener.
        view().findViewById(R.id.touchpadMovementView).setOnTouchListener(touchpadMovement);
        touchpadMovement.setMouseController(mouseController);

        ((IMouseControllerUser) view().findViewById(R.id.touchpadButtonsView)).setMouseController(mouseController);
    }
}
