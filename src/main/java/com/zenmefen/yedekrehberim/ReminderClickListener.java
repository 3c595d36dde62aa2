/*
 * Keeps the reminder interval list enabled only while the reminder checkbox on the settings screen
 * is checked.
 */
package com.zenmefen.yedekrehberim;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

final class ReminderClickListener implements Preference.OnPreferenceClickListener
{
	final Settings_activity settingsActivity;
	private final CheckBoxPreference reminderCheckBox;
	private final ListPreference reminderList;
	
	ReminderClickListener(Settings_activity settingsActivity, CheckBoxPreference reminderCheckBox, ListPreference reminderList)
	{
		this.settingsActivity = settingsActivity; 
		this.reminderCheckBox = reminderCheckBox;
		this.reminderList = reminderList;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// A CheckBoxPreference toggles itself before its click listener runs, so isChecked here
		// reads the new state.
		if(!reminderCheckBox.isChecked())
        {
            reminderList.setEnabled(false);
        }
        else
        {
            reminderList.setEnabled(true);
        }
		
		// Returning false keeps the default preference click handling.
		return false;
	}
}
