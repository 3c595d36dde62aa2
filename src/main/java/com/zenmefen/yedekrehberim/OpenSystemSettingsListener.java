/*
 * Dialog button handler that opens the device's system settings screen with the slide transition,
 * leaving the main activity running underneath.
 */
package com.zenmefen.yedekrehberim;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSystemSettingsListener implements DialogInterface.OnClickListener 
{
	final Main_activity mainActivity;
	
	OpenSystemSettingsListener(Main_activity mainActivity)
	{
		this.mainActivity = mainActivity; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		mainActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		mainActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
