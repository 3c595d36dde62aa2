/*
 * Handles taps on the main page's backup button as a small state machine keyed on the activity's
 * screenState string. Every tap first checks the network operator code and shows the no-SIM dialog
 * on a mismatch, whatever the state. In "backup" it starts a fresh BackupTask and moves to
 * "cancel". In "cancel" it cancels that task, returns to "backup" and schedules
 * ResetProgressRunnable to zero the counters. In "send", which BackupTask sets after a successful
 * run, it hands the views to the activity's shareBackup.
 */
package com.zenmefen.yedekrehberim;

import android.app.Activity;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

final class BackupButtonClickListener implements View.OnClickListener {
	/**
	 * Used only to reach the activity. It keeps pointing at the task that created this listener
	 * even after a tap replaces activity.task.
	 */
	final BackupTask task;
	private final ImageButton btnHelp;
	private final ImageButton btnSettings;
	private final TextView txtProgressMain;
	private final TextView txtTotalMain;
	private final ProgressBar progressbar;
	private final Button btnBackup;
	BackupButtonClickListener(BackupTask task, ImageButton btnHelp,
			ImageButton btnSettings, TextView txtProgressMain,
			TextView txtTotalMain, ProgressBar progressbar, Button btnBackup) {
		this.task = task;
		this.btnHelp = btnHelp;
		this.btnSettings = btnSettings;
		this.txtProgressMain = txtProgressMain;
		this.txtTotalMain = txtTotalMain;
		this.progressbar = progressbar;
		this.btnBackup = btnBackup;
	}
	@Override
	public final void onClick(View v) {
		TelephonyManager tm = (TelephonyManager) task.activity.getSystemService(
				Activity.TELEPHONY_SERVICE);
		String networkOp = tm.getNetworkOperator();
		if (!networkOp.equals("28603")) {
			task.activity.showNoSimDialog();
		} else if (task.activity.screenState == "send") {
			btnHelp.setEnabled(true);
			btnHelp.getBackground().setAlpha(255);
			btnSettings.setEnabled(true);
			btnSettings.getBackground().setAlpha(255);
			task.activity.shareBackup(txtProgressMain, txtTotalMain, progressbar, btnBackup);
		} else if (task.activity.screenState == "backup") {
			btnHelp.setEnabled(false);
			// Alpha 125 of 255 draws the disabled help and settings buttons at about half opacity
			// while a backup runs.
			btnHelp.getBackground().setAlpha(125);
			btnSettings.setEnabled(false);
			btnSettings.getBackground().setAlpha(125);
			btnBackup.setBackgroundResource(R.drawable.cancel);
			task.activity.screenState = "cancel";
			// A new task is built on each start because an AsyncTask instance can be executed only
			// once.
			task.activity.task = new BackupTask(task.activity);
			task.activity.task.execute();
		} else if (task.activity.screenState == "cancel") {
			btnHelp.setEnabled(true);
			btnHelp.getBackground().setAlpha(255);
			btnSettings.setEnabled(true);
			btnSettings.getBackground().setAlpha(255);
			btnBackup.setBackgroundResource(R.drawable.backup);
			task.activity.screenState = "backup";
			task.activity.task.cancel(true);
			if (task.activity.task.isCancelled()) {
				// The Handler is bound to the thread running onClick, which is the UI thread, so
				// the reset runs there. The 100 ms delay gives a progress update that the worker
				// posted before it saw the cancel time to run first, so it does not overwrite the
				// zeroed counters.
				Handler handler = new Handler();
				handler.postDelayed(new ResetProgressRunnable(this, txtProgressMain,
						txtTotalMain, progressbar), 100);
			}
		}
	}
}
