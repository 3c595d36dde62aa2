/*
 * Restores the main screen's backup counters after a cancelled backup, taking the size of the
 * activity's contactIds list as the total.
 */
package com.zenmefen.yedekrehberim;

import android.widget.ProgressBar;
import android.widget.TextView;

final class BackupResetRunnable implements Runnable
{
	final BackupClickListener clickListener;
	
	private final TextView countText;
	private final TextView totalText;
	private final ProgressBar progressBar;
	
	BackupResetRunnable(BackupClickListener clickListener, TextView countText, TextView totalText, ProgressBar progressBar)
	{
		this.clickListener = clickListener;
		this.countText = countText;
		this.totalText = totalText;
		this.progressBar = progressBar;
	}
	
	@Override
	public final void run()
	{
		// With 42 ids this shows '0/42', and the total line reads the totalTitle text, 42, then
		// the personsTitle text, separated by spaces.
		countText.setText("0" + "/" + clickListener.mainActivity.contactIds.size());
		totalText.setText(clickListener.mainActivity.getString(R.string.totalTitle) + " " + clickListener.mainActivity.contactIds.size() + " " + clickListener.mainActivity.getString(R.string.personsTitle));
		progressBar.setProgress(0);
	}
}
