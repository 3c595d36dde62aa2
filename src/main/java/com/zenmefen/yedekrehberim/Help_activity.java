/*
 * Full-screen, portrait help screen. It shows a fixed underlined customer number and a WebView
 * that loads the help page named by a string resource. Its back button and the system back key
 * both just finish the activity.
 */
package com.zenmefen.yedekrehberim;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class Help_activity extends Activity
{
	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help_layout);
		
	    TextView customerNoText = findViewById( R.id.txtaveaCustomerNo );
	    // Html.fromHtml turns the u tags into an underline span and the nbsp entity into a
	    // non-breaking space before the number.
	    customerNoText.setText(Html.fromHtml("<u>" + "&nbsp;555 0 123" + "</u>"));
		final WebView helpWebView = findViewById(R.id.webVwHelp);
		// JavaScript is enabled so scripts in the loaded help page can run.
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.loadUrl(getString(R.string.helpFileUrl));

		
		final ImageButton back = findViewById(R.id.ibtnBack);
		back.setOnTouchListener(new HelpBackTouchListener(this, back));
		back.setOnClickListener(new HelpBackClickListener(this));
	}
}
