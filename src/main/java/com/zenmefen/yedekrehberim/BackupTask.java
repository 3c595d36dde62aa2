/*
 * Runs the contact backup off the UI thread as an AsyncTask tied to the main activity. It writes
 * one vCard 3.0 record for each id in the activity's contactIds list into the file at
 * backupFilePath. For each contact the worker publishes progress and posts a ProgressUpdater for
 * the "n/total" text; the progress handler rechecks the network operator and either advances the
 * bar or cancels the run. On success it posts the file size. onPostExecute then saves the backup
 * time, commits the backed-up flag and switches the main button to its "send" state with a new
 * BackupButtonClickListener.
 */
package com.zenmefen.yedekrehberim;

import android.app.Activity;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

final class BackupTask extends AsyncTask {
	final Main_activity activity;
	BackupTask(Main_activity activity) {
		this.activity = activity;
	}
	private String backupContacts() {
		try {
			File backupFile = new File(activity.backupFilePath);
				PrintWriter pw = new PrintWriter(backupFile);
			// Loaded once per run, after the file is opened and before the loop reads the include
			// flags.
			activity.loadSettings();
			for (int i = 0; i < activity.contactIds.size(); i++) {
				// Checked once per contact, so a cancel takes effect only between records, never
				// partway through a card. The file is closed with what it holds so far.
				if (isCancelled()) {
					pw.close();
					return "Canceled";
				}
				publishProgress();
				// The position is i + 1, so the third contact (i = 2) shows "3/N".
				activity.runOnUiThread(new ProgressUpdater(this, i + 1));
				// Every record starts with this header and the name, and ends with END:VCARD plus
				// a blank line. The sections in between are written only when their flag is set.
				pw.println("BEGIN:VCARD\nVERSION:3.0");
				activity.writeName(activity.contactIds.get(i), pw);
				if (activity.includePhones)
					activity.writePhones(activity.contactIds.get(i), pw);
				if (activity.includeNicknames)
					activity.writeEmails(activity.contactIds.get(i), pw, "Add");
				if (activity.includeNotes)
					activity.writeNotes(activity.contactIds.get(i), pw);
				if (activity.includePhotos)
					activity.writeUrls(activity.contactIds.get(i), pw);
				if (activity.includeAddresses)
					activity.writeEvents(activity.contactIds.get(i), pw);
				if (activity.includeOrganizations)
					activity.writePhoto(activity.contactIds.get(i), pw, activity.includeEvents);
				if (activity.includeIms) {
					activity.writeNicknames(activity.contactIds.get(i), pw);
					activity.writeOrganizations(activity.contactIds.get(i), pw);
					activity.writeIms(activity.contactIds.get(i), pw);
				}
				if (activity.includeEmails)
					activity.writeAddresses(activity.contactIds.get(i), pw);
				pw.println("END:VCARD");
				pw.println("");
			}
			pw.close();
			TextView txtBackupMain = activity.findViewById(R.id.txtMainOfContacts);
			activity.runOnUiThread(new FileSizeUpdater(this, txtBackupMain, backupFile));
			return "Backup is successful";
		} catch (IOException e) {
			e.printStackTrace();
			return "Error: " + e.getMessage();
		}
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return backupContacts();
	}
	@Override
	protected final void onPostExecute(Object result) {
		String backupResult = (String) result;
		TextView txtTotalMain = activity.findViewById(R.id.txtMainOfContacts);
		TextView txtProgressMain = activity.findViewById(R.id.txtMainContactsCount);
		ProgressBar progressbar = activity.findViewById(R.id.progressBar1);
		// Only the success result changes any state. A cancelled task never reaches onPostExecute,
		// since AsyncTask calls onCancelled instead.
		if (backupResult == "Backup is successful") {
			BackupPreferences backupPreferences =
					new BackupPreferences(activity);
			backupPreferences.setStartingTime(System.currentTimeMillis());
			backupPreferences.markBackedUp();
			backupPreferences.commit();
			Button btnBackup = activity.findViewById(R.id.btnMainPage);
			btnBackup.setBackgroundResource(R.drawable.send);
			ImageButton btnSettings = activity.findViewById(R.id.ibtnMainSettings);
			ImageButton btnHelp = activity.findViewById(R.id.ibtnMainHelp);
			activity.screenState = "send";
			btnBackup.setOnClickListener(new BackupButtonClickListener(this, btnHelp,
					btnSettings, txtProgressMain, txtTotalMain, progressbar, btnBackup));
		}
	}
	@Override
	protected final void onProgressUpdate(Object... values) {
		// Runs on the UI thread once per contact. A mismatched operator cancels the run
		// mid-backup, and the worker then stops at its next per-contact check.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(
				Activity.TELEPHONY_SERVICE);
		String networkOp = tm.getNetworkOperator();
		if (!networkOp.equals("28603")) {
			activity.task.cancel(true);
			activity.showNoSimDialog();
		} else {
			ProgressBar progressBar = activity.findViewById(R.id.progressBar1);
			// The maximum is reset to the contact count on every update and each call adds one, so
			// after the k-th contact the bar reads k of N.
			progressBar.setMax(activity.contactIds.size());
			progressBar.incrementProgressBy(1);
		}
	}
}
