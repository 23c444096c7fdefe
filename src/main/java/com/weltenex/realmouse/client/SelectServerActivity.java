/*
 * Lets the user pick a Bluetooth server. It lists bonded devices under one header, runs discovery
 * on demand under a second header, and a tap starts ManipulatorActivity with the row's data as the
 * server address, along with the mouse type and trial flag it was given. Discovery events arrive
 * through a broadcast receiver registered in onResume and removed in onPause, which calls back
 * newDeviceFound and searchCompleted. stopBluetoothDiscovery is the one place that resets the
 * search button and spinner.
 */
package com.weltenex.realmouse.client;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.weltenex.realmouse.client.SearchBluetoothDevices.BluetoothDeviceListAdapter;
import com.weltenex.realmouse.client.SearchBluetoothDevices.BluetoothSearchCallback;
import com.weltenex.realmouse.client.SearchBluetoothDevices.BluetoothSearchReceiver;
import com.weltenex.realmouse.client.SearchBluetoothDevices.HeaderItem;
import com.weltenex.realmouse.client.SearchBluetoothDevices.RecordItem;

import java.util.Set;

public class SelectServerActivity extends Activity implements AdapterView.OnItemClickListener, BluetoothSearchCallback
{
	/**
	 * Tags the found-devices header, so each search can remove its section and count its rows.
	 */
	private static final String FOUND_DEVICES = "FOUND_DEVICES";
	
	private BluetoothAdapter _bluetooth;
	private BluetoothDeviceListAdapter _bluetoothDeviceListAdapter;
	private BluetoothSearchReceiver _bluetoothSearchReceiver;
	
	private Button _searchButton;
	private ProgressBar _searchProgress;
	
	private MouseType _mouseType;
	/**
	 * Received from the intent and forwarded unchanged to ManipulatorActivity.
	 */
	private boolean m_isTrial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_server);
		
		Intent intent = getIntent();
		_mouseType = (MouseType) intent.getSerializableExtra(SharedParameters.MOUSE_TYPE);
		m_isTrial = intent.getBooleanExtra(SharedParameters.TRIAL_MODE, false);
		
		_bluetooth = BluetoothAdapter.getDefaultAdapter();
		
		if(_bluetooth == null) // if bluetooth not supported
		{
			finish(); // unexpected situate
			return;
		}
		
		_searchButton = (Button) findViewById(R.id.buttonSearch);
		_searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startDiscovery();
			}
		});
		
		_searchProgress = (ProgressBar) findViewById(R.id.searchProgressBar);
		
		_bluetoothDeviceListAdapter = new BluetoothDeviceListAdapter(this);
		_bluetoothSearchReceiver = new BluetoothSearchReceiver(this);
		
		final ListView bluetoothDevicesList = (ListView) findViewById(R.id.bluetoothDevicesList);
		bluetoothDevicesList.setAdapter(_bluetoothDeviceListAdapter);
		bluetoothDevicesList.setOnItemClickListener(this);
		
		_searchButton.setEnabled(true);
		_searchProgress.setVisibility(View.INVISIBLE);
		
		Set<BluetoothDevice> pairedDevices = _bluetooth.getBondedDevices();
		
		// With no bonded devices, the header itself carries the "no paired devices" text instead
		// of rows.
		if (pairedDevices != null && !pairedDevices.isEmpty())
		{
			_bluetoothDeviceListAdapter.add(new HeaderItem(this, getString(R.string.paired_devices), ""));
			
			for (BluetoothDevice device : pairedDevices)
				_bluetoothDeviceListAdapter.add(new RecordItem(this, device.getName(), device.getAddress()));
		}
		else
		{
			_bluetoothDeviceListAdapter.add(new HeaderItem(this, getString(R.string.paired_devices), getString(R.string.no_paired_devices)));
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Cancels any discovery still running when the screen returns.
		stopBluetoothDiscovery();

        // One receiver is registered for both actions, and the single unregister in onPause
        // removes both.
        registerReceiver( _bluetoothSearchReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND) );
        registerReceiver( _bluetoothSearchReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) );
	}
	
	@Override
	protected void onPause()
	{
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and that case is ignored here.
		try
		{
			stopBluetoothDiscovery();
			unregisterReceiver(_bluetoothSearchReceiver);
		}
		catch (IllegalArgumentException e)
		{
		}
		
		super.onPause();
	}

	/**
	 * Each search replaces the previous found-devices section, header and rows together. The
	 * button stays disabled until the search finishes or is stopped; a search that the radio
	 * refuses to start finishes at once.
	 */
	private void startDiscovery()
	{
		stopBluetoothDiscovery();
		
		_searchButton.setEnabled(false);
		_searchProgress.setVisibility(View.VISIBLE);
		
		_bluetoothDeviceListAdapter.removeItemWithAllChildrenByIdentifier(FOUND_DEVICES);
		_bluetoothDeviceListAdapter.add(new HeaderItem(this, getString(R.string.found_devices), "", FOUND_DEVICES));

		// If the radio refuses to start, the search is completed at once, which restores the
		// button and marks the section empty.
		if (!_bluetooth.startDiscovery())
			searchCompleted();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Discovery is cancelled before connecting, since a running scan slows Bluetooth
		// connections.
		stopBluetoothDiscovery();
		
		if (parent.getId() == R.id.bluetoothDevicesList)
		{
			Intent intent = new Intent(getApplicationContext(), ManipulatorActivity.class);
			intent.putExtra(SharedParameters.MOUSE_TYPE, _mouseType);
			// Whatever data the tapped row holds is passed on as the server address.
			intent.putExtra(SharedParameters.SERVER_ADDRESS, _bluetoothDeviceListAdapter.getItem(position).data());
			intent.putExtra(SharedParameters.TRIAL_MODE, m_isTrial);
			startActivity(intent);
		}
	}

	private void stopBluetoothDiscovery()
	{
		_searchButton.setEnabled(true);
		_searchProgress.setVisibility(View.INVISIBLE);
		
		// Make sure we're not doing discovery anymore
		if (_bluetooth.isDiscovering())
			_bluetooth.cancelDiscovery();
	}
	
	@Override
	public void newDeviceFound(BluetoothDevice newDevice)
	{
		_bluetoothDeviceListAdapter.add(new RecordItem(this, newDevice.getName(), newDevice.getAddress()));
	}

	@Override
	public void searchCompleted()
	{
		// Called both by the receiver when discovery finishes and directly when discovery fails to
		// start.
		stopBluetoothDiscovery();
		
		// When the search found no rows, the header's empty description is replaced with a
		// no-devices message.
		if(_bluetoothDeviceListAdapter.getChildrenCountForRecordWithIdentifier(FOUND_DEVICES) == 0)
			_bluetoothDeviceListAdapter.getItemByIdentifier(FOUND_DEVICES).setDescription(getString(R.string.no_available_devices));		
	}
}
