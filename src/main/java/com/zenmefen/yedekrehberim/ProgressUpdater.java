/*
 * Sets the main contact counter to "position/total" on the UI thread. BackupTask posts one per
 * contact with a 1-based position, so contact 5 of 20 reads "5/20".
 */
package com.zenmefen.yedekrehberim;

import android.widget.TextView;

final class ProgressUpdater implements Runnable {
	final BackupTask task;
	private final int position;
	ProgressUpdater(BackupTask task, int position) {
		this.task = task;
		this.position = position;
	}
	@Override
	public final void run() {
		TextView txtProgressMain = task.activity.findViewById(R.id.txtMainContactsCount);
		txtProgressMain.setText(String.valueOf(position) + "/" + 
				String.valueOf(task.activity.contactIds.size()));
	}
}
