/*
 * Connects one mouse controller to two inputs: the touch view in the layout sends button and wheel
 * events, and a motion controller sends pointer movement. The screen is locked to portrait.
 */
package com.weltenex.realmouse.client.Manipulators.Mouse;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.weltenex.realmouse.client.Manipulators.IManipulator;
import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class MouseManipulator extends IManipulator {

    private final MotionController _motionController;

    public MouseManipulator(Context context) {
        super(context, R.layout.manipulators_mouse);
        _motionController = new MotionController(context);
    }

    @Override
    public void setMouseController(IMouseController mouseController) {
        // The layout must contain this id on a view implementing IMouseControllerUser, or the cast
        // fails.
        IMouseControllerUser mouseView = (IMouseControllerUser)super.view().findViewById(R.id.mouseTouchView);
        mouseView.setMouseController(mouseController);
        _motionController.setMouseController(mouseController);
    }

    @Override
    public void stop() {
        // Only the motion controller needs stopping.
        _motionController.stop();
    }

    @Override
    public int orientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
