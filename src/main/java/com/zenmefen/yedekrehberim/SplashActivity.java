/*
 * Splash screen that gates entry to the app on the network operator. With the fixed operator code
 * it opens Main_activity after a two-second delay. Otherwise it shows a non-cancellable alert
 * whose OK button is handled by NoSimDialogListener.
 */
package com.zenmefen.yedekrehberim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity 
{
	/**
	 * Created with the activity on the main thread, so posted runnables run there and onDestroy
	 * can clear them.
	 */
	final Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);     
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_splash);
	    
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		if(!manager.getNetworkOperator().equals("28603"))
		{
			AlertDialog notAveSimDialog = new AlertDialog.Builder(SplashActivity.this).create();
			notAveSimDialog.setIcon(R.drawable.icon_alert);
			notAveSimDialog.setTitle(getString(R.string.app_name));
			// Not cancellable, so neither back nor an outside tap dismisses it; only the OK button
			// closes it.
			notAveSimDialog.setCancelable(false);
			notAveSimDialog.setMessage("\n" + getString(R.string.notAveSimDialogBody) + "\n");
			notAveSimDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btnOk), new NoSimDialogListener(this, notAveSimDialog));
			notAveSimDialog.show();
		}
		else
		{
			// 2000 ms is how long the splash shows before SplashDelayRunnable moves on.
			handler.postDelayed(new SplashDelayRunnable(this), 2000);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// A splash left before its delay ends opens no main screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
