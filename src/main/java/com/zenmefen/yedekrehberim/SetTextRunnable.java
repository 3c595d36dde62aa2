/*
 * Sets a fixed text on a TextView when run. Because it touches a view, it must run on the UI
 * thread, for example posted through a Handler.
 */
package com.zenmefen.yedekrehberim;

import android.widget.TextView;

final class SetTextRunnable implements Runnable
{
	final Main_activity mainActivity;
	
	private final TextView textView;
	private final String text;
	
	SetTextRunnable(Main_activity mainActivity, TextView textView, String text)
	{
		this.mainActivity = mainActivity;
		this.textView = textView;
		this.text = text; 
	}
	
	@Override
	public final void run()
	{
		textView.setText(text);
	}
}
