/*
 * Gives the main action button a pressed look that matches the current screen state. 'backup',
 * 'cancel' and 'send' each map to a pressed image on ACTION_DOWN and a normal image on ACTION_UP.
 * Any other state leaves the background unchanged.
 */
package com.zenmefen.yedekrehberim;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class MainButtonTouchListener implements View.OnTouchListener 
{
	final Main_activity mainActivity;
	
	private final Button button;
	
	MainButtonTouchListener(Main_activity mainActivity, Button button)
	{
		this.mainActivity = mainActivity; 
		this.button = button;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{     		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
    	{
    		// The state is compared with the same literals that BackupClickListener assigns.
    		if(mainActivity.screenState == "backup")
        		button.setBackgroundResource(R.drawable.backup_pressed);
        	else if(mainActivity.screenState == "cancel")
        		button.setBackgroundResource(R.drawable.cancel_pressed);
        	else if(mainActivity.screenState == "send")
        		button.setBackgroundResource(R.drawable.send_pressed);
         }
         else if(event.getAction() == MotionEvent.ACTION_UP) 
         {
         	if(mainActivity.screenState == "backup")
                button.setBackgroundResource(R.drawable.backup);
             else if(mainActivity.screenState == "cancel")
            	 button.setBackgroundResource(R.drawable.cancel);
             else if(mainActivity.screenState == "send")
            	 button.setBackgroundResource(R.drawable.send);
         }
		
		// Returning false lets the view process the touch. On release the click listener then runs
		// after this image reset and may switch the image to the next state.
		return false;
	}	
}
