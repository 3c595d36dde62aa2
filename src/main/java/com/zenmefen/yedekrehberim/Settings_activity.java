/*
 * Preference screen that loads the stored backup options from BackupPreferences into its
 * checkboxes, list and size field. It wires them to listeners that enable or disable dependent
 * options: photos gate the compression checkbox, compression gates the size field, and the
 * reminder checkbox gates the interval list. It also shows the last backup time in the reminder
 * summary and keeps it in lastBackupTime, which SaveClickListener uses with alarmIntent to
 * schedule reminders. Nothing is stored until the save button runs SaveClickListener; the cancel
 * button just closes.
 */
package com.zenmefen.yedekrehberim;

import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class Settings_activity extends PreferenceActivity 
{
	/**
	 * Starting time read from BackupPreferences in onCreate; it stays 0 until then.
	 */
	long lastBackupTime = 0;
	/**
	 * Set by SaveClickListener each time it saves.
	 */
	PendingIntent alarmIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Orientation and window features are set before super.onCreate and before setContentView,
		// by which point window features must already be requested.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_mcb_settings);
		// The preference hierarchy is added first, then the custom layout that holds the save and
		// cancel buttons looked up below.
		setContentView(R.layout.preference_design);

		// This instance loads the values here and is also handed to SaveClickListener, which
		// writes through it.
		BackupPreferences settingsPreferences = new BackupPreferences(getApplicationContext());
		
		final EditTextPreference imageCompressedSize = (EditTextPreference) findPreference("prefCompressSize");
		// Number input opens a numeric keyboard for the size editor.
		imageCompressedSize.getEditText().setInputType( InputType.TYPE_CLASS_NUMBER );
	    final CheckBoxPreference phone = (CheckBoxPreference) findPreference("cbxPhones");
		final CheckBoxPreference email = (CheckBoxPreference) findPreference("cbxEMails");
	    final CheckBoxPreference website = (CheckBoxPreference) findPreference("cbxWebsites");
	    final CheckBoxPreference address = (CheckBoxPreference) findPreference("cbxAdresses");
		final CheckBoxPreference dates = (CheckBoxPreference) findPreference("cbxDates");
	    final CheckBoxPreference note = (CheckBoxPreference) findPreference("cbxNotes");
	    final CheckBoxPreference photo = (CheckBoxPreference) findPreference("cbxPhotos");
	    final CheckBoxPreference compress = (CheckBoxPreference) findPreference("cbxCompress");
	    final CheckBoxPreference reminder = (CheckBoxPreference) findPreference("cbxReminder");
	    final ListPreference reminderInterval = (ListPreference) findPreference("lstReminderInterval");
	    final CheckBoxPreference other = (CheckBoxPreference) findPreference("cbxOther");
   
	    other.setChecked(settingsPreferences.isOther());
	    phone.setChecked(settingsPreferences.isPhones());
	    email.setChecked(settingsPreferences.isEmails());
	    website.setChecked(settingsPreferences.isWebsite());
	    address.setChecked(settingsPreferences.isAddresses());
	    dates.setChecked(settingsPreferences.isDates());
	    note.setChecked(settingsPreferences.isNotes());
	    photo.setChecked(settingsPreferences.isPhotos());
	    
	    // The summary reads '%' then the size, so 70 shows as '%70'. SaveClickListener strips the
	    // '%' to read it back, while the editor text holds the bare number.
	    imageCompressedSize.setSummary("%" + String.valueOf(settingsPreferences.getCompressSize()));
	    imageCompressedSize.setText(String.valueOf(settingsPreferences.getCompressSize()));
	    
	    // Without photos, compression and its size field are disabled, and the stored compress
	    // flag is not applied to the checkbox.
	    if(!photo.isChecked()) 
	    {
	    	compress.setEnabled(false);
	    	imageCompressedSize.setEnabled(false);
	    }
	    else
	    {
	    	compress.setEnabled(true);
	    	compress.setChecked(settingsPreferences.isCompress());
	    }
	    
	    // The size field then follows the compression checkbox's current checked state.
	    if(!compress.isChecked())
	    {
	    	 imageCompressedSize.setEnabled(false);
	    }
	    else
	    {
	    	imageCompressedSize.setEnabled(true);
	    }
	    
	    reminder.setChecked(settingsPreferences.isReminder());
	    
	    if(!reminder.isChecked())
	    {
	    	reminderInterval.setEnabled(false);
	    }
	    else
	    {
	    	reminderInterval.setEnabled(true);
	    	// The stored interval is applied to the list only when reminders are on, yet the
	    	// summary below always shows it.
	    	reminderInterval.setValue(settingsPreferences.getReminderInterval(this));
	    }
	    
	    reminderInterval.setSummary(settingsPreferences.getReminderInterval(this));
		
	    
	    // Kept for SaveClickListener, which adds one interval to it to get the first alarm time.
	    lastBackupTime = settingsPreferences.getStartingTime();
	    
	    // Before any backup, the summary shows the undefined-time message instead of a formatted
	    // time.
	    if(!settingsPreferences.isBackup())
	    {
			String lastBackup = getString(R.string.lastBackupTitle) + " " + getString(R.string.undefinedBackupTimeMsg);
			reminder.setSummary(lastBackup);
	    }
	    else
	    {
			// The pattern gives a two-digit day, the abbreviated month name, a four-digit year and
			// 24-hour time, in the default locale and time zone.
			DateFormat  formatter = new SimpleDateFormat("dd MMM yyyy HH:mm");	
			Date backupTime = new Date(lastBackupTime);
			String formattedTime = formatter.format(backupTime);
			String lastBackup = getString(R.string.lastBackupTitle) + " " + formattedTime;
			reminder.setSummary(lastBackup);
	    }
	    
	    // Listeners for photo, size and compression are registered here. ReminderClickListener
	    // keeps the interval list's enabled state in step with later reminder clicks.
	    photo.setOnPreferenceClickListener(new PreferenceToggleClickListener(this, photo, compress, imageCompressedSize));
	    imageCompressedSize.setOnPreferenceChangeListener(new CompressSizeChangeListener(this, imageCompressedSize));
	    compress.setOnPreferenceClickListener(new DependentPreferenceClickListener(this, compress, imageCompressedSize));
	    reminder.setOnPreferenceClickListener(new ReminderClickListener(this, reminder, reminderInterval));
	    
		final Preference openHelp = findPreference("prfFAQ");
	    openHelp.setOnPreferenceClickListener(new OpenHelpClickListener(this));
	    
		final Button cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		final Button saveButton = findViewById(R.id.btnSave);
		// The size preference is passed so that saving can read its summary.
		saveButton.setOnClickListener(new SaveClickListener(this, settingsPreferences, imageCompressedSize));
	}
}
