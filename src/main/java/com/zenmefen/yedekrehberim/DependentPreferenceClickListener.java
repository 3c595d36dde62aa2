/*
 * Keeps the size field's enabled state in step with a checkbox. Each click on the watched
 * preference enables the field when the box is checked and disables it otherwise.
 */
package com.zenmefen.yedekrehberim;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

final class DependentPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
	final Settings_activity settings;
	private final CheckBoxPreference checkBox;
	private final EditTextPreference sizePreference;
	DependentPreferenceClickListener(Settings_activity settings,
			CheckBoxPreference checkBox,
			EditTextPreference sizePreference) {
		this.settings = settings;
		this.checkBox = checkBox;
		this.sizePreference = sizePreference;
	}
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (!checkBox.isChecked())
			sizePreference.setEnabled(false);
		else
			sizePreference.setEnabled(true);
		// Returning false lets the framework go on with its own click handling.
		return false;
	}
}
