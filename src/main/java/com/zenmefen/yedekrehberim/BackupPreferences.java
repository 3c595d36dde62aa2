/*
 * Wraps the app's private SharedPreferences file, named by a string resource, with typed getters
 * and setters for the backup content switches, compression, reminder and last-backup state.
 * Getters read the stored file directly. Every setter only stages its value on the one Editor
 * created in the constructor, and nothing reaches storage until commit() is called. Callers
 * therefore set several values and then commit once, as BackupTask does after a successful run.
 * Each key string must match exactly between its setter and its getter.
 */
package com.zenmefen.yedekrehberim;

import android.content.Context;
import android.content.SharedPreferences;

public final class BackupPreferences {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	public BackupPreferences(Context context) {
		sharedPreferences =
				context.getSharedPreferences(context.getString(
						R.string.sharedPrefFileName), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	public final String getReminderInterval(Context context) {
		// With no stored value, the reminder interval falls back to the weekly option's resource
		// text.
		return sharedPreferences.getString("reminderInterval",
				context.getString(R.string.pref_EveryWeek));
	}
	public final void setCompressSize(int compressSize) {
		editor.putInt("compressSize", compressSize);
	}
	public final void setStartingTime(Long startingTime) {
		editor.putLong("startingTime", startingTime);
	}
	public final void setReminderInterval(String reminderInterval) {
		editor.putString("reminderInterval", reminderInterval);
	}
	public final void setPhonesEnabled(boolean isPhone) {
		editor.putBoolean("isPhones", isPhone);
	}
	public final boolean isPhones() {
		// Content switches such as this one default to true, so a fresh install includes every
		// section. Compression, reminder and the backed-up flag default to false instead.
		return sharedPreferences.getBoolean("isPhones", true);
	}
	public final void commit() {
		// commit() writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}
	public final void setEmailsEnabled(boolean isEmail) {
		editor.putBoolean("isEMails", isEmail);
	}
	public final void setWebsiteEnabled(boolean isWebsite) {
		editor.putBoolean("isWebsite", isWebsite);
	}
	public final boolean isEmails() {
		return sharedPreferences.getBoolean("isEMails", true);
	}
	public final void setAddressesEnabled(boolean isAddress) {
		editor.putBoolean("isAdresses", isAddress);
	}
	public final boolean isWebsite() {
		return sharedPreferences.getBoolean("isWebsite", true);
	}
	public final void setDatesEnabled(boolean isDate) {
		editor.putBoolean("isDates", isDate);
	}
	public final boolean isAddresses() {
		return sharedPreferences.getBoolean("isAdresses", true);
	}
	public final void setNotesEnabled(boolean isNote) {
		editor.putBoolean("isNotes", isNote);
	}
	public final boolean isDates() {
		return sharedPreferences.getBoolean("isDates", true);
	}
	public final void setPhotosEnabled(boolean isPhoto) {
		editor.putBoolean("isPhotos", isPhoto);
	}
	public final boolean isNotes() {
		return sharedPreferences.getBoolean("isNotes", true);
	}
	public final void setCompressEnabled(boolean isCompress) {
		editor.putBoolean("isCompress", isCompress);
	}
	public final boolean isPhotos() {
		return sharedPreferences.getBoolean("isPhotos", true);
	}
	public final void setReminderEnabled(boolean isReminder) {
		editor.putBoolean("isReminder", isReminder);		
	}
	public final boolean isCompress() {
		return sharedPreferences.getBoolean("isCompress", false);
	}
	public final void setOtherEnabled(boolean isOther) {
		editor.putBoolean("isOther", isOther);
	}
	public final boolean isReminder() {
		return sharedPreferences.getBoolean("isReminder", false);
	}
	public final long getStartingTime() {
		// Without a stored time the current time is returned, so any elapsed time measured from it
		// is zero until the first successful backup stores one.
		return sharedPreferences.getLong("startingTime", System.currentTimeMillis());
	}
	public final boolean isBackup() {
		return sharedPreferences.getBoolean("isBackup", false);
	}
	public final void markBackedUp() {
		editor.putBoolean("isBackup", true);
	}
	public final int getCompressSize() {
		// 50 is the compression size used until one is saved.
		return sharedPreferences.getInt("compressSize", 50);
	}
	public final boolean isOther() {
		return sharedPreferences.getBoolean("isOther", true);
	}
}
