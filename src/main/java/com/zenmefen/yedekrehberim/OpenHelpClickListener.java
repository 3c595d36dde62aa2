/*
 * Opens Help_activity from the settings screen's help entry, with the slide transition.
 */
package com.zenmefen.yedekrehberim;

import android.content.Intent;
import android.preference.Preference;

final class OpenHelpClickListener implements Preference.OnPreferenceClickListener 
{
	final Settings_activity settingsActivity;
	
	OpenHelpClickListener(Settings_activity settingsActivity)
	{
		this.settingsActivity = settingsActivity; 
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) 
	{
		Intent intent = new Intent(settingsActivity, Help_activity.class);
    	settingsActivity.startActivity(intent);
		settingsActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// Returning false reports the click as not handled, leaving the preference's default click
		// handling in place.
		return false;
	}
}
