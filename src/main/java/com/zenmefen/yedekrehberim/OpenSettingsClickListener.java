/*
 * Opens Settings_activity from the main screen under the same operator-code check used by the
 * backup and help buttons. A mismatch shows the no-SIM dialog instead.
 */
package com.zenmefen.yedekrehberim;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener 
{
	final Main_activity mainActivity;
	
	OpenSettingsClickListener(Main_activity mainActivity)
	{
		this.mainActivity = mainActivity; 
	}
	
	@Override
	public final void onClick(View v) 
	{
		TelephonyManager manager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(!manager.getNetworkOperator().equals("28603"))
		{
			mainActivity.showNoSimDialog();
		}
		else
		{
			// Settings_activity is started on top, so Main_activity stays in the back stack and is
			// shown again when settings finish.
			Intent intent = new Intent(mainActivity, Settings_activity.class);
			mainActivity.startActivity(intent);
			mainActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
