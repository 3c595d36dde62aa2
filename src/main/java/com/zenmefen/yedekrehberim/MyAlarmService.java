/*
 * Only onStartCommand does any work, and it does all of it on every start. onBind returns null, so
 * clients can start this service but never bind to it. Each start builds the reminder, posts it
 * under one fixed id and ends the service again, so no state is kept between alarms.
 */
package com.zenmefen.yedekrehberim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the reminder alarm that SaveClickListener and AlarmReceiver set. It posts one
 * notification that reminds to back up, whose tap opens the splash screen, then stops itself.
 */
public class MyAlarmService extends Service
{
	/**
	 * A single fixed id for notify means a later alarm replaces the reminder that is still showing
	 * instead of adding a second one.
	 */
	static final int REMINDER_NOTIFICATION_ID = 1;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);
		
		// With auto-cancel, one tap opens the splash screen and also clears the reminder from the
		// status bar.
		Notification reminder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon_alert)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.reminderText))
				.setContentIntent(openApp)
				.setAutoCancel(true)
				.build();
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(REMINDER_NOTIFICATION_ID, reminder);
		
		// The posted notification outlives the service. START_NOT_STICKY stops the system from
		// restarting the service after it is killed, so only the next alarm runs this code again.
		stopSelf();
		return START_NOT_STICKY;
	}
}
