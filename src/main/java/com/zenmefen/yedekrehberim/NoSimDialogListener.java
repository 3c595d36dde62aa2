/*
 * The listener keeps its own reference to the dialog it was built for. It dismisses that dialog,
 * not the DialogInterface passed to onClick, before it finishes the splash activity.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * OK of the splash screen's network dialog: dismisses the dialog and closes the splash, so the app
 * ends on any other network.
 */
final class NoSimDialogListener implements DialogInterface.OnClickListener 
{
	final SplashActivity splashActivity;
	
	private final AlertDialog dialog;
	
	NoSimDialogListener(SplashActivity splashActivity, AlertDialog dialog)
	{
		this.splashActivity = splashActivity; 
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The dialog is dismissed first, so no window stays attached to an activity that is
		// finishing.
		this.dialog.dismiss();
		splashActivity.finish();
	}
}
