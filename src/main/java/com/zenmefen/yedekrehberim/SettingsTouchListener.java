/*
 * Shows the pressed image on the main screen's settings button while it is held, and the normal
 * image on release.
 */
package com.zenmefen.yedekrehberim;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class SettingsTouchListener implements View.OnTouchListener 
{
	final Main_activity mainActivity;
	
	private final ImageButton settingsButton;
	
	SettingsTouchListener(Main_activity mainActivity, ImageButton settingsButton)
	{
		this.mainActivity = mainActivity; 
		this.settingsButton = settingsButton;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) 
	{     		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			settingsButton.setBackgroundResource(R.drawable.btn_settings_pressed);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			settingsButton.setBackgroundResource(R.drawable.btn_settings);
		}
		// Returning false keeps the event flowing, so OpenSettingsClickListener still receives the
		// click.
		return false;
	}
}
