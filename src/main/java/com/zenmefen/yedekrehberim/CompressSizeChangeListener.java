/*
 * Validates edits to the compression size setting by parsing the entry as an integer and showing
 * values up to 99 in the preference summary, with a leading percent sign.
 */
package com.zenmefen.yedekrehberim;

import android.preference.EditTextPreference;
import android.preference.Preference;

final class CompressSizeChangeListener implements
		Preference.OnPreferenceChangeListener {
	final Settings_activity settings;
	private final EditTextPreference sizePreference;
	CompressSizeChangeListener(Settings_activity settings,
			EditTextPreference sizePreference) {
		this.settings = settings;
		this.sizePreference = sizePreference;
	}
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// An empty or out-of-range entry is rejected and leaves the summary as it was.
		int value;
		try {
			value = Integer.parseInt(newValue.toString());
		} catch (NumberFormatException e) {
			return false;
		}
		if (value <= 99)
			sizePreference.setSummary('%' + String.valueOf(value));
		// Returning false tells the preference framework not to store the new value itself, for
		// valid and invalid entries alike. Only the summary changes; for example, 40 shows "%40".
		return false;
	}
}
