/*
 * Shows the pressed image on the main screen's help button while it is held, and the normal image
 * on release.
 */
package com.zenmefen.yedekrehberim;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class HelpTouchListener implements View.OnTouchListener 
{
	final Main_activity mainActivity;
	
	private final ImageButton helpButton;
	
	HelpTouchListener(Main_activity mainActivity, ImageButton helpButton)
	{
		this.mainActivity = mainActivity; 
		this.helpButton = helpButton;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) 
	{     		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			helpButton.setBackgroundResource(R.drawable.btn_help_pressed);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			helpButton.setBackgroundResource(R.drawable.btn_help);
		}
		// Returning false lets the event continue to the view, so OpenHelpFromMainListener still
		// receives the click.
		return false;
	}
}
