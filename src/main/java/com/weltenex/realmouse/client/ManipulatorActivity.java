/*
 * Runs one manipulator against a Bluetooth server. onCreate builds the manipulator from the intent
 * extras, shows its view, and starts a ConnectManager toward the given address while a cancellable
 * spinner is shown. The connection reports back through the observer callbacks, each of which
 * posts its work with runOnUiThread so that view and dialog calls happen on the UI thread. When
 * the connection is ready, the manipulator receives a controller wrapping the writer; on
 * disconnect an error dialog appears, or the activity simply finishes when aborted. Back and
 * onStop both end the session through quit.
 */
package com.weltenex.realmouse.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.weltenex.realmouse.client.ConnectManager.ClientMouseController;
import com.weltenex.realmouse.client.ConnectManager.ConnectManager;
import com.weltenex.realmouse.client.ConnectManager.IConnectionStatusObserver;
import com.weltenex.realmouse.client.ConnectManager.IWriter;
import com.weltenex.realmouse.client.Manipulators.IManipulator;
import com.weltenex.realmouse.client.Manipulators.ManipulatorsFactory;

public class ManipulatorActivity extends Activity implements IConnectionStatusObserver<Void>
{
	private IManipulator _manipulator;
	private ConnectManager _connectManager;

	private ProgressDialog _connectProgressDialog;
	private AlertDialog _infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		MouseType mouseType = (MouseType) intent.getSerializableExtra(SharedParameters.MOUSE_TYPE);
		String serverAddress = intent.getStringExtra(SharedParameters.SERVER_ADDRESS);

		_manipulator = ManipulatorsFactory.createManipulator(mouseType, this, intent.getBooleanExtra(SharedParameters.TRIAL_MODE, false));

		// Orientation is set before the view is installed, as the manipulator requires.
		setRequestedOrientation(_manipulator.orientation());

		setContentView(_manipulator.view());

		// Keeps the screen on for the whole session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A missing adapter or an invalid server address makes getRemoteDevice fail, and the
		// activity finishes with no connection and no progress dialog.
		try
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice bluetoothServerDevice = bluetoothAdapter.getRemoteDevice(serverAddress);
			_connectManager = new ConnectManager(bluetoothServerDevice, ManipulatorActivity.this);
		}
		catch(Exception e)
		{
			finish();
			return;
		}

		_connectProgressDialog = new ProgressDialog(this);
		_connectProgressDialog.setMessage(this.getString(R.string.connecting));
		_connectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the spinner aborts the pending connection and leaves the activity.
		_connectProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				_connectManager.cancel();

				dialog.dismiss();
				finish();
			}
		});
		_connectProgressDialog.show();
	}

	@Override
	protected void onStop()
	{
		// Leaving the screen ends the session and the connection rather than keeping them in the
		// background.
		quit();

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		_manipulator = null;
		_connectManager = null;

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		quit();

		super.onBackPressed();
	}

	@Override
	public void onReadyToUse(final IWriter writer)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The manipulator gets its controller only here, so until the connection is ready
				// it has nothing to send through.
				_manipulator.setMouseController(new ClientMouseController(writer));

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				_connectProgressDialog.dismiss();
			}
		});
	}

	@Override
	public void onDisconnected(final ErrorCode errorCode)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// ABORTED follows a cancel the user asked for, so no error dialog is shown.
				if (errorCode == ErrorCode.ABORTED)
					finish();
				else
				{
					showInfoDialog(errorCode);

					// The spinner may already be gone if the link dropped after it was ready.
					if (_connectProgressDialog.isShowing())
						_connectProgressDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onConnected(Void arg)
	{

	}

	private void showInfoDialog(ErrorCode errorCode)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);

		DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// All three error dialogs have only a positive OK button, which closes the
				// activity.
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					dialog.dismiss();
					finish();
				}
			}
		};

		switch (errorCode)
		{
			case FAIL:
				alertDialogBuilder.setTitle(this.getString(R.string.connection_fail_title));
				alertDialogBuilder.setMessage(this.getString(R.string.connection_fail_message));
				alertDialogBuilder.setPositiveButton(getString(R.string.OK), dialogOnClickListener);
				break;
			case LOST:
				alertDialogBuilder.setTitle(this.getString(R.string.connection_lost_title));
				alertDialogBuilder.setMessage(this.getString(R.string.connection_lost_message));
				alertDialogBuilder.setPositiveButton(getString(R.string.OK), dialogOnClickListener);
				break;
			case INCOMPATIBLE:
				alertDialogBuilder.setTitle(this.getString(R.string.available_update_title));
				alertDialogBuilder.setMessage(this.getString(R.string.available_update_message));
				alertDialogBuilder.setPositiveButton(getString(R.string.OK), dialogOnClickListener);
				break;
		}

		_infoDialog = alertDialogBuilder.create();
		_infoDialog.show();
	}

	/**
	 * Dismisses any open dialogs before finish, then stops the manipulator and cancels the
	 * connection.
	 */
	private void quit()
	{
		if (_connectProgressDialog.isShowing())
			_connectProgressDialog.dismiss();

		if (_infoDialog != null && _infoDialog.isShowing())
			_infoDialog.dismiss();

		_manipulator.stop();

		_connectManager.cancel();

		finish();
	}	
}
