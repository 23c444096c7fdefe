/*
 * Builds the air-mouse screen from its layout and wires a chain: the buttons view reports touches
 * to the toggle view, which passes pause and resume on to a RotationController that turns device
 * rotation into pointer moves. The mouse controller goes to the buttons view and the rotation
 * controller, not to the toggle, and stop shuts down only the rotation controller.
 */
package com.weltenex.realmouse.client.Manipulators.AirMouse;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.weltenex.realmouse.client.Manipulators.IManipulator;
import com.weltenex.realmouse.client.Manipulators.IMouseControllerUser;
import com.weltenex.realmouse.client.R;
import com.weltenex.realmouse.protocol.IMouseController;

public class AirMouseManipulator extends IManipulator {

	private final RotationController _rotationController;

	public AirMouseManipulator(Context context) {
		super(context, R.layout.manipulators_airmouse);

		_rotationController = new RotationController(context);
		
		View airMouseToggleView = view().findViewById(R.id.airmouseToggleView);
		((IMouseControllerManager) airMouseToggleView).setMouseControllerUser(_rotationController);

		IMouseControllerManager airMouseButtonsView = (IMouseControllerManager) view().findViewById(R.id.airmouseButtonsView);
		// The toggle view is the user here, so touches pause or resume rotation only through the
		// toggle's checked state.
		airMouseButtonsView.setMouseControllerUser((IMouseControllerUser) airMouseToggleView);
	}

	@Override
	public void setMouseController(IMouseController mouseController) {
		IMouseControllerUser airMouseButtonsView = (IMouseControllerUser) view().findViewById(R.id.airmouseButtonsView);
		airMouseButtonsView.setMouseController(mouseController);
		
		_rotationController.setMouseController(mouseController);
	}
	
	@Override
	public int orientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	public void stop() {
		_rotationController.stop();
	}
}
