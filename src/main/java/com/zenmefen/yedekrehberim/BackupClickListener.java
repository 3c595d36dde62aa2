/*
 * Click handler for the main backup button, which toggles between starting and cancelling a
 * backup. It first requires the network operator to equal a fixed code; otherwise it shows the
 * no-SIM dialog and changes nothing. The shared mainActivity.screenState picks the branch.
 * 'backup' dims and locks the two side buttons, switches to the cancel image and runs a new
 * BackupTask. 'cancel' undoes those view changes, cancels the task and schedules a counter reset.
 * Any other state does nothing.
 */
package com.zenmefen.yedekrehberim;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressWarnings("deprecation")
final class BackupClickListener implements View.OnClickListener 
{
	/**
	 * Package-visible so BackupResetRunnable can reach the activity's contact list through this
	 * listener.
	 */
	final Main_activity mainActivity;
	
	private final ImageButton leftImageButton;
	private final ImageButton rightImageButton;
	private final Button backupButton;
	private final TextView countText;
	private final TextView statusText;
	private final ProgressBar progressBar;
	
	BackupClickListener(Main_activity mainActivity, ImageButton leftImageButton, ImageButton rightImageButton, Button backupButton, TextView countText, TextView statusText, ProgressBar progressBar)
	{
		this.mainActivity = mainActivity; 
		this.leftImageButton = leftImageButton;
		this.rightImageButton = rightImageButton;
		this.backupButton = backupButton;
		this.countText = countText;
		this.statusText = statusText;
		this.progressBar = progressBar;
	}
	
	@Override
	public final void onClick(View view) 
	{
		TelephonyManager manager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(!manager.getNetworkOperator().equals("28603"))
		{
			mainActivity.showNoSimDialog();
		}
		else
		{
	        if(mainActivity.screenState == "backup")
	    	{
	        	// Alpha 125 of 255 shows the locked side buttons at roughly half opacity.
	        	leftImageButton.setEnabled(false);
	    		leftImageButton.getBackground().setAlpha(125);
	    		rightImageButton.setEnabled(false);
	    		rightImageButton.getBackground().setAlpha(125);
	        	backupButton.setBackgroundResource(R.drawable.cancel);
				// The state changes before the task starts, so the next click takes the cancel
				// branch and MainButtonTouchListener picks the cancel images.
				mainActivity.screenState = "cancel";

				mainActivity.task = new BackupTask(mainActivity);
				mainActivity.task.execute();
	    	}
	    	else if(mainActivity.screenState == "cancel")
	    	{
	    		leftImageButton.setEnabled(true);
	    		leftImageButton.getBackground().setAlpha(255);
	    		rightImageButton.setEnabled(true);
	    		rightImageButton.getBackground().setAlpha(255);
	        	backupButton.setBackgroundResource(R.drawable.backup);
				mainActivity.screenState = "backup";
				
				// Cancels the task created by the earlier click; the reset is posted only when the
				// task reports itself cancelled.
				mainActivity.task.cancel(true);
				
				if(mainActivity.task.isCancelled())
				{
					// The Handler binds to the thread running onClick, so BackupResetRunnable runs
					// there about 100 ms after this click returns.
					new Handler().postDelayed(new BackupResetRunnable(this, countText, statusText, progressBar), 100);
				}
	    	}
		}
    }
}
