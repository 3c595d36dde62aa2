/*
 * Dialog button handler that closes its dialog and then asks the main activity to show the contact
 * counts again.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAndRetryListener implements DialogInterface.OnClickListener 
{
	final Main_activity mainActivity;
	
	private final AlertDialog dialog;
	
	DismissAndRetryListener(Main_activity mainActivity, AlertDialog dialog)
	{
		this.mainActivity = mainActivity; 
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Dismisses the dialog given at construction, not the callback's argument.
		this.dialog.dismiss();
		
		mainActivity.showContactCounts();
	}
}
