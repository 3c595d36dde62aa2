/*
 * Shows the finished backup file's size, formatted by Main_activity.formatFileSize, after the size
 * title in the given text view. BackupTask posts it to the UI thread after closing the file, so
 * the length includes every written record.
 */
package com.zenmefen.yedekrehberim;

import android.widget.TextView;

import java.io.File;

final class FileSizeUpdater implements Runnable {
	final BackupTask task;
	private final TextView countView;
	private final File backupFile;
	FileSizeUpdater(BackupTask task, TextView countView, File backupFile) {
		this.task = task;
		this.countView = countView;
		this.backupFile = backupFile;
	}
	@Override
	public final void run() {
		countView.setText(task.activity.getString(R.string.fileSizeTitle) + " " +
				Main_activity.formatFileSize(backupFile.length()));
	}
}
