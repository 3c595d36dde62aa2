/*
 * Runs after the splash delay: it closes SplashActivity, opens Main_activity and applies the slide
 * transition.
 */
package com.zenmefen.yedekrehberim;

import android.content.Intent;

final class SplashDelayRunnable implements Runnable
{
	final SplashActivity splashActivity;
	
	SplashDelayRunnable(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}
	
	@Override
	public final void run()
	{
		// Finishing first removes the splash from the back stack, so back from the main screen
		// does not return to it.
		splashActivity.finish( );
		splashActivity.startActivity(new Intent(splashActivity, Main_activity.class));
		splashActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
