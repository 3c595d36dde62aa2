/*
 * Writes one contact's email data through mainActivity.writeEmails, shows the returned message in
 * a TextView and appends it to a log with an 'FN:' prefix.
 */
package com.zenmefen.yedekrehberim;

import android.widget.TextView;

import java.io.PrintWriter;

final class LogResultRunnable implements Runnable
{
	final Main_activity mainActivity;
	
	private final String contactId;
	private final PrintWriter fileWriter;
	private final TextView resultView;
	private final PrintWriter logWriter;
	
	LogResultRunnable(Main_activity mainActivity, String contactId, PrintWriter fileWriter, TextView resultView, PrintWriter logWriter)
	{
		this.mainActivity = mainActivity;
		this.contactId = contactId;
		this.fileWriter = fileWriter;
		this.resultView = resultView;
		this.logWriter = logWriter;
	}
	
	@Override
	public final void run()
	{
		// Because this sets view text, the runnable has to be posted to the UI thread.
		final String resultMsg = mainActivity.writeEmails(contactId, fileWriter, "NotAdd");
		resultView.setText(resultMsg);
		// The log line is written after the view update and uses the same message.
		logWriter.println("FN:" + resultMsg);
	}
}
