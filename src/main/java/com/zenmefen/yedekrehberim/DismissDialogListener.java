/*
 * Dialog button handler whose only effect is to dismiss the AlertDialog passed to its constructor,
 * whichever dialog invoked the callback.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener 
{
	final Main_activity mainActivity;
	
	private final AlertDialog dialog;
	
	DismissDialogListener(Main_activity mainActivity, AlertDialog dialog)
	{
		this.mainActivity = mainActivity; 
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		this.dialog.dismiss();
	}
}
