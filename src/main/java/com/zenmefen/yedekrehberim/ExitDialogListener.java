/*
 * Dialog button handler that closes the main activity, using the app's slide transition for the
 * exit.
 */
package com.zenmefen.yedekrehberim;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener 
{
	final Main_activity mainActivity;
	
	ExitDialogListener(Main_activity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		mainActivity.finish();
		mainActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}	
}
