/*
 * Shows the list of mouse modes, tracks which ones are bought through Play in-app billing, and
 * opens the server picker for a chosen mode once Bluetooth is on. Billing is set up in onStart and
 * disposed in onStop, and once setup succeeds it queries owned items to mark list entries as
 * purchased. A tap stores the chosen entry in _mouseItem, which the purchase dialog, the purchase
 * result and the Bluetooth result all read later. startManipulator reaches the server picker
 * through onActivityResult, either directly or after the system prompt to enable Bluetooth.
 */
package com.weltenex.realmouse.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltenex.realmouse.client.InAppBilling.IabHelper;
import com.weltenex.realmouse.client.InAppBilling.IabResult;
import com.weltenex.realmouse.client.InAppBilling.Inventory;
import com.weltenex.realmouse.client.InAppBilling.Purchase;
import com.weltenex.realmouse.client.ManipulatorsList.Item;
import com.weltenex.realmouse.client.ManipulatorsList.ManipulatorsListAdapter;
import com.weltenex.realmouse.client.ManipulatorsList.RestrictionType;

public class StartActivity extends Activity
  implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener
{
  private static final String APP_PUBLIC_KEY = "YOUR_PLAY_BILLING_PUBLIC_KEY";
  private static final String SKU_AIR_MOUSE = "com.weltenex.realmouse.air_mouse";
  private static final String SKU_TOUCHPAD_FULL = "com.weltenex.realmouse.touchpad";
  /**
   * Extra data passed with every purchase flow launch.
   */
  private static final String PURCHASE_TOKEN = "purchase.token";
  /**
   * Request codes that let onActivityResult tell the Bluetooth prompt's result from a purchase
   * result.
   */
  private static final int REQUEST_ENABLE_BLUETOOTH = 0;
  private static final int REQUEST_INAPP_PURCHASE = 1;
  private ManipulatorsListAdapter _manipulatorsListAdapter;
  /**
   * Entry last tapped; read by onClick, onActivityResult and startManipulator.
   */
  private Item _mouseItem;
  private IabHelper m_purchaseHelper;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    _manipulatorsListAdapter = new ManipulatorsListAdapter(this);
    _manipulatorsListAdapter.add(new Item(this, SKU_AIR_MOUSE, MouseType.AIR_MOUSE, R.drawable.airmouse_icon, getString(R.string.air_mouse_name), getString(R.string.air_mouse_description), RestrictionType.NO_RESTRICTION));
    _manipulatorsListAdapter.add(new Item(this, SKU_TOUCHPAD_FULL, MouseType.TOUCHPAD, R.drawable.touchpad_icon, getString(R.string.touchpad_name), getString(R.string.touchpad_description), RestrictionType.TRIAL));
    _manipulatorsListAdapter.add(new Item(this, "", MouseType.MOUSE, R.drawable.mouse_icon, getString(R.string.mouse_name), getString(R.string.mouse_description), RestrictionType.BETA));
    _manipulatorsListAdapter.add(new Item(this, "", MouseType.WHEEL, R.drawable.wheel_icon, getString(R.string.wheel_name), getString(R.string.wheel_description), RestrictionType.BETA));
    // Sorted again each time an entry's purchased flag changes.
    _manipulatorsListAdapter.sort();

    ListView lView = (ListView)findViewById(R.id.manipulatorsList);
    lView.setAdapter(_manipulatorsListAdapter);
    lView.setOnItemClickListener(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    // Create the helper, passing it our context and the public key to verify signatures with
    m_purchaseHelper = new IabHelper(this, APP_PUBLIC_KEY);

    // enable debug logging (for a production application, you should set this to false).
    m_purchaseHelper.enableDebugLogging(false);
    // Start setup. This is asynchronous and the specified listener
    // will be called once setup completes.

    m_purchaseHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      // A failed setup returns without a message; only a failed inventory query shows a toast.
      public void onIabSetupFinished(IabResult result) {

        if ( ! result.isSuccess()) {
          return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        m_purchaseHelper.queryInventoryAsync(StartActivity.this);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Preferences file named after the package; FIRST_RUN defaults to true, so a fresh install
    // shows the dialog.
    SharedPreferences prefs = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    boolean firstRun = prefs.getBoolean("FIRST_RUN", true);
    if ( ! firstRun) {
      return;
    }

    // Written before the dialog shows, so the dialog appears at most once even if the activity
    // goes away while it is open.
    prefs.edit().putBoolean("FIRST_RUN", false).commit();

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            break;
        }
      }
    };

    // Back presses and outside taps cannot close it, so the OK button is the only way out.
    builder.setCancelable(false);
    builder.setTitle(getString(R.string.first_launch_title));
    builder.setMessage(getString(R.string.first_launch_message));
    builder.setPositiveButton(getString(R.string.OK), dialogClickListener);
    builder.create().show();
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Cleared so that onStart builds a new helper on the next start.
    if (null != m_purchaseHelper) {
      m_purchaseHelper.dispose();
      m_purchaseHelper = null;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

    // Only taps on the manipulator list are handled.
    switch (adapter.getId()) {
      case R.id.manipulatorsList:
        _mouseItem = _manipulatorsListAdapter.getItem(position);

        // When createDialog returns null the mode starts at once; otherwise the dialog's buttons
        // come back to onClick below, since this activity is passed as its listener.
        AlertDialog dialog = DialogManager.createDialog(this, _mouseItem, this, true);
        if (null != dialog) {
          dialog.show();
        }
        else {
          startManipulator();
        }

        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        // Starts buying the tapped entry's SKU; the result comes back through onActivityResult and
        // then onIabPurchaseFinished.
        m_purchaseHelper.launchPurchaseFlow(this, _mouseItem.purchaseID, REQUEST_INAPP_PURCHASE,
          this, PURCHASE_TOKEN);
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        // Starts the mode without buying, so it runs in trial mode unless the entry is already
        // purchased.
        startManipulator();
        break;
    }
  }

  private void startManipulator(){

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // No default adapter means the device has no Bluetooth, so nothing more happens.
    if (null == bluetoothAdapter) {
      Toast.makeText(this, getString(R.string.bluetooth_not_found), Toast.LENGTH_SHORT).show();
    }
    else if ( ! bluetoothAdapter.isEnabled()) {
      Intent bluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      // The prompt's answer comes back to onActivityResult with REQUEST_ENABLE_BLUETOOTH.
      startActivityForResult(bluetoothOn, REQUEST_ENABLE_BLUETOOTH);
    }
    else {
      // Bluetooth is already on, so the result handler is called directly with success and both
      // paths share one route to the server picker.
      onActivityResult(REQUEST_ENABLE_BLUETOOTH, Activity.RESULT_OK, new Intent());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    switch (requestCode) {
      case REQUEST_ENABLE_BLUETOOTH:
        // When the request to enable Bluetooth returns
        if (resultCode == RESULT_OK)
        {
          Intent deviceList = new Intent(getApplicationContext(), SelectServerActivity.class);
          deviceList.putExtra(SharedParameters.MOUSE_TYPE, _mouseItem.manipulatorType);
          // Trial mode is on for any entry not yet marked purchased.
          deviceList.putExtra(SharedParameters.TRIAL_MODE, !_mouseItem.isPurchased());
          startActivity(deviceList);

        }
        else
        {
          // User did not enable Bluetooth or an error occurred
          Toast.makeText(this, getString(R.string.turn_on_bluetooth), Toast.LENGTH_SHORT).show();
        }
        break;

      case REQUEST_INAPP_PURCHASE:
        // The billing helper checks the result and then calls onIabPurchaseFinished.
        m_purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

    // A failed or cancelled purchase changes nothing.
    if (result.isFailure() || null == purchase) {
      return;
    }

    // Finds the bought SKU in the list, marks it owned and re-sorts; startManipulator then reads
    // _mouseItem, which is still the entry whose purchase was launched, so it starts outside trial
    // mode.
    for (int i = 0; i < _manipulatorsListAdapter.getCount(); ++i) {
      Item item = _manipulatorsListAdapter.getItem(i);

      if (item.purchaseID.equals(purchase.getSku())) {
        item.setPurchased(true);
        _manipulatorsListAdapter.sort();

        startManipulator();
        break;
      }
    }
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

    // On failure every entry keeps its purchased state from construction.
    if (result.isFailure() || (null == inventory)) {
      Toast.makeText(this, "Restore in-app purchase failed. Please, try again later.", Toast.LENGTH_SHORT).show();
      return;
    }
    for (int i = 0; i < _manipulatorsListAdapter.getCount(); ++i) {
      Item item = _manipulatorsListAdapter.getItem(i);

      // Only sets flags; nothing here clears a purchase that is no longer owned.
      if (inventory.hasPurchase(item.purchaseID)) {
        item.setPurchased(true);
      }
    }
    // Sorted once, after all entries are updated.
    _manipulatorsListAdapter.sort();
  }
}
