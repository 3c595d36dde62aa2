/*
 * Re-arms the repeating reminder alarm that starts MyAlarmService, but only when reminders are
 * enabled in BackupPreferences. The stored interval string picks a one-week or thirty-day period.
 * The first trigger is placed on that period's grid, measured from the stored starting time.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override		 
	public void onReceive(Context context, Intent intent) 
	{
		long nowTime = System.currentTimeMillis();
		
		BackupPreferences settingsPreferences = new BackupPreferences(context);

		if(settingsPreferences.isReminder())
		{
			// Seven days in milliseconds, 604,800,000, still fits in an int. The thirty-day value,
			// 2,592,000,000, does not, which is why month starts from 1000L.
			final long week = 1000*60*60*24*7;
		    final long month = 1000L*60*60*24*30;    
		    
		    Intent myService = new Intent(context, MyAlarmService.class);
			// Request code 0 and an Intent for MyAlarmService match the PendingIntent that
			// SaveClickListener builds, so setRepeating below replaces that alarm instead of
			// adding a second one.
			PendingIntent alarmIntent = PendingIntent.getService(context, 0, myService, 0);
		    
			String selectedInterval = settingsPreferences.getReminderInterval(context);
			long startingTime = settingsPreferences.getStartingTime();
			
			// If the stored interval matches neither resource string, no alarm is set.
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			// The first trigger keeps the same phase as the starting time
			if(selectedInterval.equals(context.getString(R.string.pref_EveryWeek)))
			{
				// Example: with the start at day 0 and now at day 10, 10 % 7 leaves 3 days
				// elapsed, so the alarm fires 4 days from now, at day 14. An exact multiple leaves
				// remainder 0 and a full week's wait.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime + ((week) - ((nowTime - startingTime) % (week))), week, alarmIntent);
			}
			else if(selectedInterval.equals(context.getString(R.string.pref_EveryMonth)))
			{
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime + ((month) - ((nowTime - startingTime) % (month))), month, alarmIntent);
			}
		}
	}
}
