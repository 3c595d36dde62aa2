/*
 * Links a parent checkbox to a dependent checkbox and a size field on the settings screen, so that
 * clicking the parent updates which of them can be edited.
 */
package com.zenmefen.yedekrehberim;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

final class PreferenceToggleClickListener implements
		Preference.OnPreferenceClickListener {
	final Settings_activity settings;
	private final CheckBoxPreference checkBox;
	private final CheckBoxPreference dependentCheckBox;
	private final EditTextPreference sizePreference;
	PreferenceToggleClickListener(Settings_activity settings,
			CheckBoxPreference checkBox, CheckBoxPreference dependentCheckBox,
			EditTextPreference sizePreference) {
		this.settings = settings;
		this.checkBox = checkBox;
		this.dependentCheckBox = dependentCheckBox;
		this.sizePreference = sizePreference;
	}
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Unchecking disables both. Checking re-enables the dependent box, and the size field again
		// follows that box's checked state.
		if (!checkBox.isChecked()) {
			dependentCheckBox.setEnabled(false);
			sizePreference.setEnabled(false);	
		} else {
			dependentCheckBox.setEnabled(true);
			// The size field is editable only when both boxes are checked. For example, with the
			// parent checked and the dependent unchecked, the dependent box stays usable but the
			// field is disabled.
			sizePreference.setEnabled(dependentCheckBox.isChecked());
		}
		// Returning false lets the framework continue its own click handling.
		return false;
	}
}
