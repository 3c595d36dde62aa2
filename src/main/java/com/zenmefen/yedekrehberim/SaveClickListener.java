/*
 * Save button handler on the settings screen. It first schedules or cancels the reminder alarm,
 * using the widgets' current values and the activity's lastBackupTime, before anything is stored.
 * It then copies every checkbox, the interval and the compress size into BackupPreferences and
 * commits them. Finally it shows a confirmation toast and closes the screen. The alarm's
 * PendingIntent is kept in Settings_activity.alarmIntent.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.Toast;

final class SaveClickListener implements View.OnClickListener 
{
	final Settings_activity settingsActivity;
	private final BackupPreferences settingsStore;
	private final EditTextPreference compressSizePref;
	
	SaveClickListener(Settings_activity settingsActivity, BackupPreferences settingsStore, EditTextPreference compressSizePref)
	{
		this.settingsActivity = settingsActivity; 
		this.settingsStore = settingsStore;
		this.compressSizePref = compressSizePref;
	}
	
	@Override
	public final void onClick(View v) 
	{
		Intent myService = new Intent(settingsActivity, MyAlarmService.class);
		// Request code 0 and an Intent for MyAlarmService give the same PendingIntent identity
		// that AlarmReceiver uses, so the alarm calls below replace or cancel that one.
		settingsActivity.alarmIntent = PendingIntent.getService(settingsActivity.getApplicationContext(), 0, myService, PendingIntent.FLAG_UPDATE_CURRENT);
		
	    // These keys are the same ones Settings_activity reads when it loads the screen.
	    final CheckBoxPreference phone = (CheckBoxPreference) settingsActivity.findPreference("cbxPhones");
		final CheckBoxPreference email = (CheckBoxPreference) settingsActivity.findPreference("cbxEMails");
	    final CheckBoxPreference website = (CheckBoxPreference) settingsActivity.findPreference("cbxWebsites");
	    final CheckBoxPreference address = (CheckBoxPreference) settingsActivity.findPreference("cbxAdresses");
		final CheckBoxPreference dates = (CheckBoxPreference) settingsActivity.findPreference("cbxDates");
	    final CheckBoxPreference note = (CheckBoxPreference) settingsActivity.findPreference("cbxNotes");
	    final CheckBoxPreference photo = (CheckBoxPreference) settingsActivity.findPreference("cbxPhotos");
	    final CheckBoxPreference compress = (CheckBoxPreference) settingsActivity.findPreference("cbxCompress");
	    final CheckBoxPreference reminder = (CheckBoxPreference) settingsActivity.findPreference("cbxReminder");
	    final ListPreference reminderInterval = (ListPreference) settingsActivity.findPreference("lstReminderInterval");
	    final CheckBoxPreference other = (CheckBoxPreference) settingsActivity.findPreference("cbxOther");
		
	    if(reminder.isChecked())
	    {
	    	AlarmManager alarmManager = (AlarmManager) settingsActivity.getSystemService(Context.ALARM_SERVICE);
	    	
			// The interval value is compared with the same resource strings AlarmReceiver checks.
			// Any other value schedules nothing, though the reminder is still saved as enabled.
			if(reminderInterval.getValue().equals(settingsActivity.getString(R.string.pref_EveryWeek)))
			{
				final long week = 1000*60*60*24*7;
				// Unlike AlarmReceiver, the first trigger is lastBackupTime plus one interval. If
				// that moment has already passed, AlarmManager fires at once and then repeats
				// every interval.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, settingsActivity.lastBackupTime + week, week, settingsActivity.alarmIntent);
			}
			else if(reminderInterval.getValue().equals(settingsActivity.getString(R.string.pref_EveryMonth)))
			{
				// Thirty days is 2,592,000,000 ms, beyond the int range, hence the long literal.
				final long month = 1000L*60*60*24*30;
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, settingsActivity.lastBackupTime + month, month, settingsActivity.alarmIntent);
			}
	    }
	    else
	    {
	    	AlarmManager alarmManager = (AlarmManager) settingsActivity.getSystemService(Context.ALARM_SERVICE);
	    	// Cancelling with the matching PendingIntent removes the reminder alarm, whether this
	    	// screen or AlarmReceiver set it.
	    	alarmManager.cancel(settingsActivity.alarmIntent);
	    }
	    
		settingsStore.setPhonesEnabled(phone.isChecked());
		settingsStore.setEmailsEnabled(email.isChecked());
		settingsStore.setWebsiteEnabled(website.isChecked());
		settingsStore.setAddressesEnabled(address.isChecked());
		settingsStore.setDatesEnabled(dates.isChecked());
		settingsStore.setNotesEnabled(note.isChecked());
		settingsStore.setPhotosEnabled(photo.isChecked());
		settingsStore.setCompressEnabled(compress.isChecked());
		settingsStore.setReminderEnabled(reminder.isChecked());
		settingsStore.setReminderInterval(reminderInterval.getValue());
		settingsStore.setOtherEnabled(other.isChecked());
		// The size is parsed back from the summary, which Settings_activity writes as '%' followed
		// by the number; '%70' becomes 70.
		settingsStore.setCompressSize(Integer.parseInt(compressSizePref.getSummary().toString().replace("%", "")));
		
		// commit runs only after every setter, so it sees all the values set above.
		settingsStore.commit();
		
		Toast.makeText(settingsActivity, settingsActivity.getString(R.string.settingsSaveMsg), Toast.LENGTH_LONG).show();

		settingsActivity.finish();
		// The slide transition applies to this finish, matching the cancel button.
		settingsActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
