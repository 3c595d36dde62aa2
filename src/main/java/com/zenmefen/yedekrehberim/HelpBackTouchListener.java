/*
 * Swaps the help screen's back button between its pressed and normal images as a finger goes down
 * and comes up.
 */
package com.zenmefen.yedekrehberim;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class HelpBackTouchListener implements View.OnTouchListener 
{
	final Help_activity helpActivity;
	private final ImageButton backButton;
	
	HelpBackTouchListener(Help_activity helpActivity, ImageButton backButton)
	{
		this.helpActivity = helpActivity; 
		this.backButton = backButton;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			backButton.setBackgroundResource(R.drawable.back_pressed);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			backButton.setBackgroundResource(R.drawable.back);
		}
		// Returning false leaves the touch unconsumed, so the button's click listener still fires.
		return false;
	}
}
