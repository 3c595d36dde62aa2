/*
 * Back button handler on the help screen. It reuses onBackPressed, which Help_activity overrides
 * to finish, then applies the slide transition.
 */
package com.zenmefen.yedekrehberim;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener 
{
	final Help_activity helpActivity;
	
	HelpBackClickListener(Help_activity helpActivity)
	{
		this.helpActivity = helpActivity; 
	}
	
	@Override
	public final void onClick(View view) 
	{	
		helpActivity.onBackPressed();
		helpActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
