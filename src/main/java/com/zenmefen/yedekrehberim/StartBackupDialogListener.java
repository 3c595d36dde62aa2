/*
 * Dialog button handler that passes the main screen's count, status, progress and backup button
 * views to mainActivity.shareBackup when the dialog button it is attached to is pressed.
 */
package com.zenmefen.yedekrehberim;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class StartBackupDialogListener implements DialogInterface.OnClickListener 
{
	final Main_activity mainActivity;
	
	private final TextView countView;
	private final TextView statusView;
	private final ProgressBar progressBar;
	private final Button backupButton;
	
	StartBackupDialogListener(Main_activity mainActivity, TextView countView, TextView statusView, ProgressBar progressBar, Button backupButton)
	{
		this.mainActivity = mainActivity; 
		this.countView = countView;
		this.statusView = statusView;
		this.progressBar = progressBar;
		this.backupButton = backupButton;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The dialog and which arguments are ignored; the views come from the constructor.
		mainActivity.shareBackup(countView, statusView, progressBar, backupButton);
	}
}
