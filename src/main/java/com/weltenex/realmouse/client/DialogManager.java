/*
 * Builds the non-cancelable info dialog shown before a manipulator is opened. The message and
 * buttons are chosen from the item's restriction type, its purchase state and whether buying is
 * possible. Every button reports to the one listener the caller passes, which tells them apart by
 * button: positive is buy, neutral is continue, negative is cancel or OK. Returns null for a
 * purchased, fully supported item, so callers must handle null as "no dialog needed".
 */
package com.weltenex.realmouse.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.weltenex.realmouse.client.ManipulatorsList.Item;

public class DialogManager
{
	public static AlertDialog createDialog(Context context, Item manipulatorInfoItem, DialogInterface.OnClickListener dialogOnClickListener, boolean canBuy)
	{
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Not cancelable, so the dialog only closes through a button and the listener always sees
		// a choice.
		alertDialogBuilder.setCancelable(false);
		
		alertDialogBuilder.setTitle(context.getString(R.string.manipulator_info_title));

		switch (manipulatorInfoItem.restrictionType())
		{
			case TRIAL:
				alertDialogBuilder.setMessage(R.string.dialog_use_trial);
				
				if(canBuy)
				{
					alertDialogBuilder.setPositiveButton(R.string.button_buy, dialogOnClickListener);
					alertDialogBuilder.setNegativeButton(R.string.button_cancel, dialogOnClickListener);
					alertDialogBuilder.setNeutralButton(R.string.button_continue, dialogOnClickListener);
				}
				else
				{
					// Without a buy option, the trial message only offers acknowledgement.
					alertDialogBuilder.setNegativeButton(R.string.OK, dialogOnClickListener);
				}
					
				alertDialogBuilder.setView(null);
				
				break;
			case BETA:
				alertDialogBuilder.setMessage(R.string.dialog_use_beta);
				
				if(canBuy)
				{
					// Beta items never get a buy button, only continue and cancel.
					alertDialogBuilder.setNeutralButton(R.string.button_continue, dialogOnClickListener);
					alertDialogBuilder.setNegativeButton(R.string.button_cancel, dialogOnClickListener);
				}
				else
				{
					alertDialogBuilder.setNegativeButton(R.string.OK, dialogOnClickListener);
				}
					
				
				alertDialogBuilder.setView(null);
				
				break;
			case UNSUPPORTED:
				// Unsupported items get only OK, with no way to continue.
				alertDialogBuilder.setMessage(R.string.dialog_unsupported);
				alertDialogBuilder.setNegativeButton(R.string.OK, dialogOnClickListener);
				
				break;
			case NO_RESTRICTION:
				
				if(manipulatorInfoItem.isPurchased())
				{
					if(!manipulatorInfoItem.isFullySupported)
					{
						alertDialogBuilder.setMessage(R.string.dialog_part_supported);
						alertDialogBuilder.setNeutralButton(R.string.button_continue, dialogOnClickListener);
						alertDialogBuilder.setNegativeButton(R.string.button_cancel, dialogOnClickListener);
					}
					else
					{
						// A purchased, fully supported item needs no warning, so no dialog is
						// built.
						return null;
					}
				}
				else
				{
					alertDialogBuilder.setMessage(R.string.dialog_need_buy);
					
					if(canBuy)
					{
						alertDialogBuilder.setPositiveButton(R.string.button_buy, dialogOnClickListener);
						alertDialogBuilder.setNegativeButton(R.string.button_cancel, dialogOnClickListener);
					}
					else
					{
						alertDialogBuilder.setNegativeButton(R.string.OK, dialogOnClickListener);
					}
				}
			
				break;
		}
		
		return alertDialogBuilder.create();		
	}
}
