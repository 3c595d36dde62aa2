/*
 * Closes the settings screen without storing anything and slides it out.
 */
package com.zenmefen.yedekrehberim;

import android.view.View;

final class CancelClickListener implements View.OnClickListener 
{
	final Settings_activity settingsActivity;
	
	CancelClickListener(Settings_activity settingsActivity)
	{
		this.settingsActivity = settingsActivity; 
	}
	
	@Override
	public final void onClick(View v) 
	{
		settingsActivity.finish();
		// Called right after finish so the slide animation applies to this exit.
		settingsActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
