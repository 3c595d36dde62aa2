/*
 * Returns the main page counters to their starting state after a cancelled backup. The progress
 * text becomes "0/N", the total line shows N between its title and persons strings, and the
 * progress bar goes to 0, where N is the activity's current contact count.
 */
package com.zenmefen.yedekrehberim;

import android.widget.ProgressBar;
import android.widget.TextView;

final class ResetProgressRunnable implements Runnable {
	/**
	 * Used only as a path, through its task, to the activity.
	 */
	final BackupButtonClickListener listener;
	private final TextView txtProgressMain;
	private final TextView txtTotalMain;
	private final ProgressBar progressbar;
	ResetProgressRunnable(BackupButtonClickListener listener, TextView txtProgressMain,
			TextView txtTotalMain, ProgressBar progressbar) {
		this.listener = listener;
		this.txtProgressMain = txtProgressMain;
		this.txtTotalMain = txtTotalMain;
		this.progressbar = progressbar;
	}
	@Override
	public final void run() {
		txtProgressMain.setText("0/" + String.valueOf(listener.task.activity.contactIds.size()));
		txtTotalMain.setText(listener.task.activity.getString(
				R.string.totalTitle) + " " + String.valueOf(listener.task.activity.contactIds.size()) +
				" " + listener.task.activity.getString(R.string.personsTitle));
		progressbar.setProgress(0);
	}
}
