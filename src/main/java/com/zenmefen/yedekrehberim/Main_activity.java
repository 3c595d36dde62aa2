/*
 * Backs up the phone's contacts as vCard text and offers the resulting file for sharing, from a
 * full-screen portrait activity. loadContactIds fills the shared contactIds list with distinct
 * contact ids, and its size drives the "total" and "0/N" texts that onCreate, onResume,
 * showContactCounts and shareBackup all reset in the same way. Each write* method queries the
 * contacts provider for one contact id and prints vCard property lines to a PrintWriter its caller
 * owns, so the caller chooses which sections are written and in what order, guided by the include*
 * flags and photoQuality. Touches are checked against the network operator, and a blocking dialog
 * appears when it does not match; screenState set to "backup" lets onResume refresh the idle
 * screen.
 */
package com.zenmefen.yedekrehberim;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smartadserver.android.library.ui.SASAdView;
import com.calnenix.mobile.android.CalnenixActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Activity holding the backup state and the per-section writers; click, touch and dialog listener
 * objects receive this instance and the views they need, and call back into its public methods.
 */
public class Main_activity extends CalnenixActivity {
	
	/**
	 * Joined to the external storage root in the constructor; shareBackup rebuilds the same path
	 * on its own, so both refer to one file on storage.
	 */
	final String backupFileName					= "OperatorYedek.vcf";
	/**
	 * screenState is compared against "backup" in onResume, and shareBackup sets it back to that
	 * value after sharing.
	 */
	String backupFilePath, screenState, pendingMessage;
	/**
	 * Kept as a field so showNoSimDialog can tell whether a dialog is already on screen and avoid
	 * stacking a new one on each touch.
	 */
	AlertDialog noSimDialog						= null;
	AsyncTask task;
	/**
	 * Distinct contact ids in the order first seen; its size is the total shown on screen. It is
	 * final and is cleared and refilled in place rather than replaced.
	 */
	final ArrayList<String> contactIds		= new ArrayList<String>();
	/**
	 * Section switches start as set in the constructor and can be overwritten by loadSettings.
	 */
	boolean includePhones, includeEmails, includeAddresses, includeOrganizations;
	boolean includeNotes, includeNicknames, includePhotos, includeEvents;
	boolean includeWebsites, includeIms;
	/**
	 * Percentage by which writePhoto shrinks each side of a photo when fitting is requested; the
	 * default 50 halves width and height.
	 */
	int photoQuality;
	
	
	/**
	 * Defaults: every section is enabled except events, and photos are scaled to half size.
	 */
	public Main_activity() {
		// Computed once at construction; for example a storage root of /sdcard gives
		// /sdcard/OperatorYedek.vcf.
		backupFilePath		= Environment.getExternalStorageDirectory().toString() + File.separator + backupFileName;
		screenState			= "backup";
		includePhones		= true;
		includeEmails		= true;
		includeAddresses	= true;
		includeOrganizations= true;
		includeNotes		= true;
		includeNicknames	= true;
		includePhotos		= true;
		includeEvents		= false;
		includeWebsites		= true;
		includeIms			= true;
		pendingMessage		= "";
		photoQuality		= 50;
	}
	
	
	//	ekran açılış onClick methodları	----------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_vcf_file_opr);
		
		((SASAdView)this.findViewById(R.id.banner)).setPageId("YOUR_SAS_PAGE_ID");
		
		ProgressBar progressBar 				= findViewById(R.id.progressBar1);
		
		// Eight radii give an x/y pair for each of the four corners, so every corner is rounded by
		// 10 pixels.
		ShapeDrawable circle 					= new ShapeDrawable( new RoundRectShape( new float[] {10, 10,10, 10,10,10, 10,10}, null, null ) );
		String hexColor 						= getString(R.string.progressColorHex);
		circle.getPaint().setColor( Color.parseColor(hexColor) );
		// ClipDrawable draws only the part of its width that matches its level, and ProgressBar
		// sets that level from the progress, so the colored bar grows from the left edge.
		ClipDrawable d 							= new ClipDrawable( circle, Gravity.LEFT, ClipDrawable.HORIZONTAL );
		progressBar.setProgressDrawable( d );
		
		progressBar.setProgress(0);
		
		
		// Must run before the texts below, because they read contactIds.size().
		loadContactIds();
		
		
		TextView txtMainOfContacts			= findViewById(R.id.txtMainOfContacts);
		txtMainOfContacts.setText( getString(R.string.totalTitle) +" "+String.valueOf(contactIds.size())+" "+ getString(R.string.personsTitle) );
		
		
		TextView txtMainContactsCount		= findViewById(R.id.txtMainContactsCount);
		// Starts the counter at zero done out of the total, for example "0/250".
		txtMainContactsCount.setText("0/" + String.valueOf(contactIds.size()) );
		
		
		Button btnMainPage 					= findViewById(R.id.btnMainPage);
		
		ImageButton ibtnMainSettings 		= findViewById(R.id.ibtnMainSettings);
		ImageButton ibtnMainHelp			= findViewById(R.id.ibtnMainHelp);
		
		ibtnMainHelp.setEnabled(true);
		ibtnMainHelp.getBackground().setAlpha(255);
		ibtnMainSettings.setEnabled(true);
		ibtnMainSettings.getBackground().setAlpha(255);
		
		
		
		// The backup listener gets the views themselves so it can disable the side buttons and
		// update the counter and bar while it works.
		btnMainPage.setOnClickListener(new BackupClickListener(this, ibtnMainHelp, ibtnMainSettings, btnMainPage, txtMainContactsCount, txtMainOfContacts, progressBar));
		
		//	ana butona basıldığı anın listener görseli
        
    	btnMainPage.setOnTouchListener(new MainButtonTouchListener(this, btnMainPage));
    	
        
        //	ayarlar butonuna basıldığında olacaklar
		
	    	ibtnMainSettings.setOnClickListener(new OpenSettingsClickListener(this));
	    	
	    	//ayarlar butonunun basılma anı efekti
	    	
	    	ibtnMainSettings.setOnTouchListener(new SettingsTouchListener(this, ibtnMainSettings));
			
		//	yardım butonuna basıldığında olacaklar
			
	    	ibtnMainHelp.setOnClickListener(new OpenHelpFromMainListener(this));
	    	
	    	//yardım butonunun basılma anı efekti
	    	
	    	ibtnMainHelp.setOnTouchListener(new HelpTouchListener(this, ibtnMainHelp));
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
		      int resultCode, 
		      Intent data) {
		// Results of started activities are not handled here; the call only delegates to the base
		// class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The idle screen is rebuilt only in the "backup" state, reloading ids so contacts added
		// or deleted while the app was away change the totals.
		if(screenState.equals("backup"))
		{
			loadContactIds();
			screenState = "backup";
			
			TextView txtMainOfContacts			= findViewById(R.id.txtMainOfContacts);
			TextView txtMainContactsCount		= findViewById(R.id.txtMainContactsCount);
			ProgressBar progressBar 			= findViewById(R.id.progressBar1);
			Button btnMainPage 					= findViewById(R.id.btnMainPage);
			ImageButton ibtnMainSettings 		= findViewById(R.id.ibtnMainSettings);
			ImageButton ibtnMainHelp			= findViewById(R.id.ibtnMainHelp);
			
			txtMainContactsCount.setText("0/" + String.valueOf(contactIds.size()) );
			txtMainOfContacts.setText( getString(R.string.totalTitle) +" "+String.valueOf(contactIds.size())+" "+ getString(R.string.personsTitle) );
			btnMainPage.setBackgroundResource( R.drawable.backup  );
			progressBar.setProgress(0);
			
			ibtnMainHelp.setEnabled(true);
			ibtnMainHelp.getBackground().setAlpha(255);
			ibtnMainSettings.setEnabled(true);
			ibtnMainSettings.getBackground().setAlpha(255);
		}
		super.onResume();
	}
	
	@Override 
	public boolean onTouchEvent ( MotionEvent ev ) {
	    
			// Runs for every touch that no view consumes, so the operator is checked again on each
			// such touch and not only at start.
			TelephonyManager telephonyManager 	= (TelephonyManager) 	 	 getSystemService(TELEPHONY_SERVICE);
			// getNetworkOperator returns the network's MCC+MNC digits as a string; it is compared
			// as text against a fixed code.
			String 	networkOp					= telephonyManager.getNetworkOperator();
			if(! networkOp.equals("28603"))  // SIM is not on the expected operator
			{
				showNoSimDialog();
			}
			
			 // The touch is still passed on to the base class even after the dialog is shown.
			 return super . onTouchEvent (ev );
		    }
	 
	
	
	//	Geri tuşuna basıldığında----------------------------
	
	@Override
	public void onBackPressed () {
		
		
		
		// Back does not close the screen directly: OK hands over to ExitDialogListener, and the
		// second button goes to DismissDialogListener with the dialog so it can be closed.
		final AlertDialog alertDialog = new AlertDialog.Builder(Main_activity.this).create();
   		alertDialog.setIcon(R.drawable.icon_alert);
   		alertDialog.setTitle( getString( R.string.app_name ) );
   		alertDialog.setMessage("\n" + getString(R.string.closeDialogBody) +"\n");
   		alertDialog.setButton(AlertDialog.BUTTON1, getString(R.string.btnOk), new ExitDialogListener(this));
   		
   		
   		alertDialog.setButton(AlertDialog.BUTTON2, getString(R.string.str_btnCancel), new DismissDialogListener(this, alertDialog));
   		
   		alertDialog.show();
   		
	}
	
	
	//	Geri tuşuna basıldığında bitti ----------------------------
	
	public static String formatFileSize(long size) {
		
	    // Zero and negative sizes return "0" without a unit, which also keeps Math.log10 away from
	    // non-positive input.
	    if(size <= 0) return "0";
	    
	    DecimalFormat dec = new DecimalFormat("#,##0.#");
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    // digitGroups is the power of 1024 below the size: 1536 gives log10(1536)/log10(1024) ≈
	    // 1.06, truncated to 1, so the result is 1536/1024 = "1.5 KB"; 500 gives 0 and "500 B".
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return dec.format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	
	}
	
	
	
	@SuppressWarnings("null")
	private void loadContactIds()    // get ids of contacts in phone
	{
		// Clearing first keeps repeated calls, such as the one in onResume, from adding ids on top
		// of an old list.
		contactIds.clear();
		
		
		
		String[] projection = new String[] { ContactsContract.Data.CONTACT_ID  };
		
		Uri u = Data.CONTENT_URI;
		
		// The Data table holds one row per data item (name, phone, email and so on), so the same
		// contact id comes back once for each of its items.
		Cursor c = getContentResolver().query( u, projection, null, null,null);
		
		c.moveToFirst();
		
		// The loop runs by row count rather than by moveToNext's result, so an empty cursor simply
		// skips it.
		for(int i=0; i<c.getCount(); ++i)
		{  
			String tempID=c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			// contains is a linear scan, which keeps first-seen order and drops repeats at a cost
			// that grows with the square of the number of rows.
			if(!contactIds.contains(tempID))contactIds.add(tempID);
			c.moveToNext();
		}
		c.close();
	}  // get ids of contacts in phone method


	/**
	 * Returns the address from the last email row, or "" when the contact has none; passing any
	 * mode other than "Add" turns this into a read-only lookup with no output.
	 */
	public final String writeEmails(String id, PrintWriter out, String mode) {
		int type			= -1;
		String email		= "";
		
		String[] p			= new String[] { CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.TYPE, CommonDataKinds.Email.DATA, CommonDataKinds.Email.LABEL };
		Uri u				= CommonDataKinds.Email.CONTENT_URI;
		
		// The id is bound through the "?" placeholder rather than pasted into the selection
		// string.
		Cursor c			= getContentResolver().query( u, p, CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { id } , null);
		c.moveToFirst();
					  
		
		for(int i=0; i<c.getCount(); ++i)
		{	
			type		= c.getInt( c.getColumnIndex( CommonDataKinds.Email.TYPE ));
			email 		= c.getString( c.getColumnIndex( CommonDataKinds.Email.DATA ));
			
			// Lines are written only when mode is "Add". With any other value the contact's emails
			// are only read, and the return value is still produced.
			if(mode.equals("Add")) {
				String prefix	= null;
				switch(type)    
				{
				
	    			case Contacts.ContactMethodsColumns.TYPE_WORK:
	    			prefix 		= "EMAIL;TYPE=WORK:";
	    			break;
	    			
	    			case Contacts.ContactMethodsColumns.TYPE_OTHER:
	    			prefix 		= "EMAIL;TYPE=OTHER:";
	    			break;
	    			
	        		case Contacts.ContactMethodsColumns.TYPE_HOME:
	        		prefix 		= "EMAIL;TYPE=HOME:";    
	        		break;
	        		
	        		// The custom type's user-entered label becomes an X- type parameter, for
	        		// example "EMAIL;TYPE=X-Gym:".
	        		case CommonDataKinds.Email.TYPE_CUSTOM:
	        			// LABEL is read only for the custom type, since the other types take their
	        			// name from the switch.
	        			String customLabel 	= c.getString( c.getColumnIndex( CommonDataKinds.Email.LABEL ));
	        		prefix 				= "EMAIL;TYPE=X-"+customLabel+":";
	        		break;
	        		
	        		case CommonDataKinds.Email.TYPE_MOBILE:
	        		prefix 				= "EMAIL;TYPE=CELL:";
	        		break;
				}
				
				out.println(prefix + email);
			}
			
			c.moveToNext();
		}	
		c.close();
		// only the last email address of the contact is returned
		return email;
	}
	
	
	
	
	/**
	 * Prints one optional RINGTONE line, then a "TEL;TYPE=...:number" line for each phone row,
	 * such as "TEL;TYPE=WORK,CELL:" followed by the number.
	 */
	public final void writePhones(String id, PrintWriter out) {
		
		int type			= -1;
		String number		= "";
		
		String[] ph 		= new String[] { CommonDataKinds.Phone.CONTACT_ID ,CommonDataKinds.Phone.NUMBER ,CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL, CommonDataKinds.Phone.CUSTOM_RINGTONE };
		Uri uPhone	 		= CommonDataKinds.Phone.CONTENT_URI;
		Cursor cPhone		= getContentResolver().query(uPhone, ph, CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id } , null);
		
		cPhone.moveToFirst();
		
		String ringTone = null;
		// The ringtone is taken from the first phone row only, and only when a row exists, because
		// reading from an empty cursor would fail.
		if(cPhone.getCount() != 0) {
			ringTone		= cPhone.getString( cPhone.getColumnIndex( CommonDataKinds.Phone.CUSTOM_RINGTONE ));
		}
		// Contacts without a custom ringtone get no RINGTONE line at all.
		if(ringTone != null) out.println("RINGTONE" + ":" + ringTone);
		
		for(int i=0; i<cPhone.getCount(); ++i)
		{
			
			type 	= cPhone.getInt( cPhone.getColumnIndex( CommonDataKinds.Phone.TYPE ));
			number 	= cPhone.getString( cPhone.getColumnIndex( CommonDataKinds.Phone.NUMBER ));
			
			String prefix=null;
			
			switch(type)
			{	
				
				case CommonDataKinds.Phone.TYPE_ASSISTANT:
				prefix =  "TYPE=ASSISTANT:";
				break;
				
				case CommonDataKinds.Phone.TYPE_MMS:
				prefix =  "TYPE=X-MMS:";
				break;
				
				case CommonDataKinds.Phone.TYPE_CAR:
				prefix =  "TYPE=CAR:";
				break;

				case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
				prefix =  "TYPE=COMPANY-MAIN:";
				break;

				case CommonDataKinds.Phone.TYPE_ISDN:
				prefix =  "TYPE=ISDN:";
				break;

				case CommonDataKinds.Phone.TYPE_MAIN:
				prefix =  "TYPE=X-MAIN:";
				break;
				
				case CommonDataKinds.Phone.TYPE_OTHER_FAX:
				prefix =  "TYPE=OTHER,FAX:";
				break;

				case CommonDataKinds.Phone.TYPE_RADIO:
				prefix =  "TYPE=RADIO:";
				break;
				
				case CommonDataKinds.Phone.TYPE_TELEX:
				prefix =  "TYPE=X-TELEX:";
				break;
				
				case CommonDataKinds.Phone.TYPE_TTY_TDD:
				prefix =  "TYPE=TTY-TDD:";
				break;

				case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
				prefix =  "TYPE=WORK,CELL:";
				break;
				
				case CommonDataKinds.Phone.TYPE_WORK_PAGER:
				prefix =  "TYPE=WORK,PAGER:";
				break;

				case CommonDataKinds.Phone.TYPE_CALLBACK:
    			prefix =  "TYPE=CALLBACK:";
    			break;
				
				case Contacts.PhonesColumns.TYPE_FAX_WORK:
    			prefix =  "TYPE=WORK,FAX:";
    			break;
    			
    			case Contacts.PhonesColumns.TYPE_FAX_HOME:
    			prefix =  "TYPE=HOME,FAX:";
    			break;
    			
    			case Contacts.PhonesColumns.TYPE_PAGER:
    			prefix =  "TYPE=PAGER:";
    			break;
    			
    			case Contacts.PhonesColumns.TYPE_OTHER:
    			prefix =  "TYPE=OTHER:";
    			break;
    			
        		case Contacts.PhonesColumns.TYPE_WORK:
        		prefix =  "TYPE=WORK:";    
        		break;
        		
        		case Contacts.PhonesColumns.TYPE_HOME:
        		prefix =  "TYPE=HOME:";
        		break;
        		
        		// The custom type's label becomes "TYPE=X-<label>:".
        		case CommonDataKinds.Phone.TYPE_CUSTOM:
        			
        		String customLabel=cPhone.getString(cPhone.getColumnIndex(CommonDataKinds.Phone.LABEL));
        		// For example a label of "Boat" gives "TEL;TYPE=X-Boat:" followed by the number.
        		prefix =  "TYPE=X-"+customLabel+":";
        		
        		break;
        		
        		case Contacts.PhonesColumns.TYPE_MOBILE:
        		prefix =  "TYPE=CELL:";
        		break;
        		
        		// Any type not listed above is written as a cell number, the same as TYPE_MOBILE.
        		default:
        		prefix =  "TYPE=CELL:";
        		break;
			}
			
			out.println("TEL;" + prefix + number);
			cPhone.moveToNext();
		}
		cPhone.close();
		
	}



	/**
	 * Writes at most one PHOTO line, from the first photo row's data15 blob; fitPhotoSize chooses
	 * between re-encoding a scaled copy and writing the stored bytes as they are.
	 */
	public final void writePhoto(String id, PrintWriter out, boolean fitPhotoSize) {
		
		byte[]photoBytes=null;
		
		Bitmap photo, scaledPhoto;
		
		
		
		String[] pP= new String[] { "data15" };
		Uri uP=Data.CONTENT_URI;
		
		// The MIME type narrows the Data rows to the contact's photo item, so data15 here holds
		// the image bytes.
		Cursor cP = getContentResolver().query(uP, pP,Data.CONTACT_ID + "=?" +" AND " + Data.MIMETYPE + "='vnd.android.cursor.item/photo'", new String[] {id} , null);
		cP.moveToFirst();
		
		if(cP.getCount()>0)
		{
			// A photo row whose blob is null produces no output.
			photoBytes=cP.getBlob(cP.getColumnIndex("data15"));
			
			if(photoBytes!=null)  
			{
				if(fitPhotoSize) {
					photo = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
					
					// The scale factor is 100 minus photoQuality: at 50 a 200x200 photo becomes
					// 100x100, and at 75 it becomes 50x50.
					int photoQualityFactor  = 100 - photoQuality;
					double newWidth 		= photo.getWidth() * ( (double)photoQualityFactor / 100);
					double newHeight 		= photo.getHeight()* ( (double)photoQualityFactor / 100);
					// At photoQuality 100 the factor is 0, so both sides would be 0; the clamps
					// keep the bitmap at least 1x1, which createScaledBitmap needs.
					if(newWidth < 1) {
						newWidth = 1;
					}
					if(newHeight < 1) {
						newHeight = 1;
					}
					// The last argument turns on filtering, which smooths the downscaled image.
					scaledPhoto 				= Bitmap.createScaledBitmap(photo, (int)newWidth, (int)newHeight, true);
							
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// PNG is lossless, so any size saving comes only from the smaller pixel count.
					scaledPhoto.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
					photoBytes	= bos.toByteArray();
				}
   				
				String imgType = "PNG";
		  		// NO_WRAP keeps the whole Base64 payload on this single line with no line breaks
		  		// inside it.
		  		out.println("PHOTO;TYPE="+imgType+";ENCODING=B:"+Base64.encodeToString(photoBytes, Base64.NO_WRAP));
			}
		}
        
        cP.close();

        
	}
	
	/**
	 * Overwrites the section flags and photoQuality from BackupPreferences each time it is called;
	 * includeWebsites is not assigned here and keeps its current value.
	 */
	public final void loadSettings() {
		
		BackupPreferences bp = new BackupPreferences(Main_activity.this);

		includePhones 		= bp.isPhones();       
		includeNicknames 	= bp.isEmails();       
		includePhotos 		= bp.isWebsite();      
		includeEmails 		= bp.isAddresses();     
		includeAddresses 	= bp.isDates();     
		includeNotes 		= bp.isNotes();        
		includeOrganizations= bp.isPhotos();   
		includeEvents 		= bp.isCompress();
		includeIms 			= bp.isOther();
		photoQuality 	= bp.getCompressSize();
		
	}
	/**
	 * Prints one "NOTE:" line for each note row of the contact, in cursor order.
	 */
	public final void writeNotes(String id, PrintWriter out) {
		
		String[] pN = new String[] 
			{ ContactsContract.Data._ID , CommonDataKinds.Note.NOTE  };
		
			Uri uN = ContactsContract.Data.CONTENT_URI;
			
			// The MIME type restricts the Data rows to note items, so NOTE reads the note text.
			Cursor cN = getContentResolver().query( uN, pN, ContactsContract.Data.CONTACT_ID + "=?" + " AND " +
    		Data.MIMETYPE + "='" + CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'", new String[] {id} , null);
			cN.moveToFirst();
			
			for(int i=0; i<cN.getCount(); ++i)
			{
				String notes= cN.getString(cN.getColumnIndex(CommonDataKinds.Note.NOTE));
				out.println("NOTE:"+notes);
				cN.moveToNext();
			}
			
			cN.close();
	}



	/**
	 * Shows the operator dialog unless one is already visible; setCancelable(false) means Back
	 * cannot close it, leaving only the OK button that leads to ExitDialogListener.
	 */
	public final void showNoSimDialog() {
		
		boolean isAbsent = ( noSimDialog == null || !noSimDialog.isShowing() );
		
		if (isAbsent) {
			noSimDialog = new AlertDialog.Builder(Main_activity.this).create();
			noSimDialog.setIcon(R.drawable.icon_alert);
			noSimDialog.setTitle( getString( R.string.app_name ) );
			noSimDialog.setCancelable(false);
			noSimDialog.setMessage("\n" + getString(R.string.notAveSimDialogBody) +"\n");
			noSimDialog.setButton(AlertDialog.BUTTON1, getString(R.string.btnOk), new ExitDialogListener(this));
			noSimDialog.show();
		}
	}

	/**
	 * Requires the backup file to already exist at the storage path; sharing needs an active
	 * connection, and otherwise a dialog offers connection settings, cancel or a retry of the
	 * backup.
	 */
	public final void shareBackup(TextView txtMainContactsCount, TextView txtMainOfContacts, ProgressBar progressBar, Button btnMainPage ) {
		
		
		boolean connectionAvailable 	= false;
		ConnectivityManager cm 			=  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
		    NetworkInfo info 			= cm.getActiveNetworkInfo();
		    if (info != null) {
		        // Connected and available must both be true; a missing ConnectivityManager or a
		        // null active network leaves the flag false.
		        connectionAvailable = info.isConnected();
		        if (!info.isAvailable()) {
		        	connectionAvailable = false;
		        }
		        
		    } else {
		        if (info != null) connectionAvailable = true; 
		    }
		}
		
		
		if(connectionAvailable)
		{

			// A single empty recipient leaves the address field blank for the user to fill in the
			// mail app.
			String[] recipients					= new String[] { "" };
		    String bodyMessage 					= getString(R.string.backupMailBody);
		    String subMessage 					= getString(R.string.app_name);
		    File storageDir 					= Environment.getExternalStorageDirectory();
		    String completePathAndFileName 		= storageDir.toString() + java.io.File.separator + backupFileName;
		    // The attachment is a file: URI pointing straight at the vcf on external storage.
		    Uri uri 							= Uri.fromFile(  new File( completePathAndFileName  )   );
		    
		    Intent emailIntent 					= new Intent(Intent.ACTION_SEND);
		    // The vCard MIME type lets apps that accept contacts or attachments show up in the
		    // chooser.
		    emailIntent.setType("text/x-vcard");
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subMessage);
		    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    emailIntent.putExtra(Intent.EXTRA_TEXT, bodyMessage);
		    
		    try {
		        // createChooser lets the user pick among all apps that accept the send intent
		        // instead of going to a default one.
		        startActivity(Intent.createChooser(emailIntent, getString( R.string.sendBackupFileHeader )));
		        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		    }
		    catch (ActivityNotFoundException ex) {
		    	// Shown when no app can take the send intent; the screen is still reset below.
		    	Toast.makeText(Main_activity.this, getString(R.string.noMailClientMessage) , Toast.LENGTH_SHORT).show();
		    }
		    
			
		 
			// These resets run as soon as startActivity returns, which is right away, so the
			// screen is back to "0/N" whether or not the share goes through.
			txtMainContactsCount.setText( "0/" + String.valueOf(contactIds.size()) ); 
			txtMainOfContacts.setText( getString(R.string.totalTitle) +" "+String.valueOf(contactIds.size())+" "+ getString(R.string.personsTitle) );
			progressBar.setProgress(0);
			
			btnMainPage.setBackgroundResource( R.drawable.backup  );
			screenState = "backup";
			
		} else {
			
			final AlertDialog alertDialog = new AlertDialog.Builder(Main_activity.this).create();
       		alertDialog.setIcon(R.drawable.icon_alert);
       		alertDialog.setTitle( getString( R.string.app_name ) );
       		
       		
       		alertDialog.setMessage("\n" + getString(R.string.checkConnectionDialogBody) +"\n");
       		alertDialog.setButton(AlertDialog.BUTTON1, getString(R.string.btnConnect), new OpenSystemSettingsListener(this));
       		
       		
       		alertDialog.setButton(AlertDialog.BUTTON2, getString(R.string.str_btnCancel), new DismissAndRetryListener(this, alertDialog));
       		
       		// The third button gets the same views as the main button listener so it can start the
       		// backup again from this dialog.
       		alertDialog.setButton(AlertDialog.BUTTON3, getString(R.string.btnTry), new StartBackupDialogListener(this, txtMainContactsCount, txtMainOfContacts, progressBar, btnMainPage));
       		
       		alertDialog.show();
			
		}
		
	}
	/**
	 * Prints one "URL:" line for each website row; the website type is read in the projection but
	 * not written.
	 */
	public final void writeUrls(String id, PrintWriter out) {
		
		String[] pUrl= new String[] { "_id"   ,CommonDataKinds.Website.URL  ,CommonDataKinds.Website.TYPE };
		Uri uUrl=Data.CONTENT_URI;
    	Cursor cUrl = getContentResolver().query(uUrl, pUrl,Data.CONTACT_ID + "=?" +" AND " + Data.MIMETYPE + "='vnd.android.cursor.item/website'", new String[] {id} , null);
    	cUrl.moveToFirst();
    	for(int i=0; i<cUrl.getCount(); ++i)
    	{
    		String url=cUrl.getString(cUrl.getColumnIndex(CommonDataKinds.Website.URL));
    		out.println("URL:"+url);
    		cUrl.moveToNext();
    	}
    	cUrl.close();

	}
	/**
	 * Birthdays and anniversaries become BDAY and ANNIVERSARY lines; custom and "other" events
	 * become an X-ANDROID-CUSTOM line whose fields are the date, the Android type number (0 for
	 * custom, 2 for other) and a label, padded with empty fields.
	 */
	public final void writeEvents(String id, PrintWriter out) {
		
		
		String[] pEvent= new String[] { "_id"   ,CommonDataKinds.Event.START_DATE  ,CommonDataKinds.Event.TYPE  ,CommonDataKinds.Event.LABEL };
		Uri uEvent= ContactsContract.Data.CONTENT_URI;
    	Cursor cEvent = getContentResolver().query(uEvent, pEvent,Data.CONTACT_ID + "=?" +" AND " +
    	Data.MIMETYPE + "='" + CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'", new String[] {id} , null);
    	cEvent.moveToFirst();
    	String s=null;
    	for(int i=0; i<cEvent.getCount(); ++i)
    	{
    		// Reset on every row so a type with no case leaves s null and is not printed with the
    		// previous row's text.
    		s=null;
    		String date=cEvent.getString(cEvent.getColumnIndex(CommonDataKinds.Event.START_DATE));
    		switch(cEvent.getInt(cEvent.getColumnIndex(CommonDataKinds.Event.TYPE)))
    		{
    		case CommonDataKinds.Event.TYPE_BIRTHDAY:
    			s="BDAY:"+date;
    			break;
    		case CommonDataKinds.Event.TYPE_ANNIVERSARY:
    			s="ANNIVERSARY:"+date;
    			break;
    		case CommonDataKinds.Event.TYPE_CUSTOM:
    			String customLabel=cEvent.getString(cEvent.getColumnIndex(CommonDataKinds.Event.LABEL));
    			// For example a custom label "Graduation" gives
    			// "X-ANDROID-CUSTOM:vnd.android.cursor.item/contact_event;<date>;0;Graduation;"
    			// followed by the padding semicolons.
    			s="X-ANDROID-CUSTOM:vnd.android.cursor.item/contact_event;" + date + ";0;" + customLabel + ";;;;;;;;;;;;";
    			break;
    		case CommonDataKinds.Event.TYPE_OTHER:
    			s="X-ANDROID-CUSTOM:vnd.android.cursor.item/contact_event;" + date + ";2;Other;;;;;;;;;;;;";
    			break;
    		}
    		// unknown event types are skipped
    		if(s!=null) out.println(s);
    		cEvent.moveToNext();
    	}
    	cEvent.close();
		

	}
	/**
	 * Prints one "NICKNAME:" line per nickname row; type and label are read in the projection but
	 * not written.
	 */
	public final void writeNicknames(String id, PrintWriter out) {
		
		String[] pNickname= new String[] { "_id"   ,CommonDataKinds.Nickname.TYPE  ,CommonDataKinds.Nickname.NAME ,CommonDataKinds.Nickname.LABEL };
		Uri uNickname=Data.CONTENT_URI;
    	Cursor cNickname = getContentResolver().query(uNickname, pNickname,Data.CONTACT_ID + "=?" +" AND " + Data.MIMETYPE + "='vnd.android.cursor.item/nickname'", new String[] {id} , null);
    	cNickname.moveToFirst();
    	for(int i=0; i<cNickname.getCount(); ++i)
    	{
    		String nick=cNickname.getString(cNickname.getColumnIndex(CommonDataKinds.Nickname.NAME));
    		// A null name becomes an empty value, so the line reads "NICKNAME:" rather than
    		// "NICKNAME:null".
    		if(nick==null) nick="";
    		out.println("NICKNAME:"+nick);
    		cNickname.moveToNext();
    	}
    	cNickname.close();
	}

	/**
	 * Returns the counter, total, main button image and progress bar to the idle state without
	 * reloading ids, so the totals reflect contactIds as it stands; it touches views, so it
	 * belongs on the UI thread.
	 */
	public final void showContactCounts() {
		
		TextView txtMainOfContacts			= findViewById(R.id.txtMainOfContacts);
		
		TextView txtMainContactsCount		= findViewById(R.id.txtMainContactsCount);
		
		ProgressBar progressBar 			= findViewById(R.id.progressBar1);
		
		Button btnMainPage 					= findViewById(R.id.btnMainPage);
		
		txtMainContactsCount.setText("0/" + String.valueOf(contactIds.size()) );
		txtMainOfContacts.setText( getString(R.string.totalTitle) +" "+String.valueOf(contactIds.size())+" "+ getString(R.string.personsTitle) );
		
		btnMainPage.setBackgroundResource( R.drawable.backup  );
		
		progressBar.setProgress(0);

	}
	/**
	 * Prints a pair of lines for each organization row, ORG with the company and then TITLE, with
	 * the TYPE parameter chosen by the organization type.
	 */
	public final void writeOrganizations(String id, PrintWriter out) {
		
		String[] pOrg= new String[] { "_id"   ,CommonDataKinds.Organization.TYPE  ,CommonDataKinds.Organization.TITLE ,CommonDataKinds.Organization.LABEL ,CommonDataKinds.Organization.COMPANY };
		Uri uOrg= ContactsContract.Data.CONTENT_URI;
    	Cursor cOrg = getContentResolver().query(uOrg, pOrg, Data.CONTACT_ID + "=?" + " AND " +
    	ContactsContract.CommonDataKinds.Organization.MIMETYPE + "='vnd.android.cursor.item/organization'", new String[] {id} , null);
    	cOrg.moveToFirst();
    	for(int i=0; i<cOrg.getCount(); ++i)
    	{
    		int type=cOrg.getInt(cOrg.getColumnIndex(CommonDataKinds.Organization.TYPE));
    		String title=cOrg.getString(cOrg.getColumnIndex(CommonDataKinds.Organization.TITLE));
    		String company=cOrg.getString(cOrg.getColumnIndex(CommonDataKinds.Organization.COMPANY));
    		// A missing title or company is written as an empty value, never as "null".
    		if(title==null) title="";
    		if(company==null) company="";

    		switch(type)    
    		{
    			case Contacts.OrganizationColumns.TYPE_WORK:
        		out.println("ORG;TYPE=WORK:"+company);
        		out.println("TITLE:"+title);
        		break;
        		case CommonDataKinds.Organization.TYPE_CUSTOM:
        			String customLabel=cOrg.getString(cOrg.getColumnIndex(CommonDataKinds.Organization.LABEL));
        		// For example a custom label "Club" gives "ORG;TYPE=X-Club:" followed by the
        		// company.
        		out.println("ORG;TYPE=X-"+customLabel+":"+company);
        		out.println("TITLE:"+title);
        		break;
    			case Contacts.OrganizationColumns.TYPE_OTHER:
        		out.println("ORG;TYPE=OTHER:"+company);
        		out.println("TITLE:"+title);
        		break;
    			default:
    		    // Types other than work, custom and other get an ORG line with no TYPE parameter.
    		    out.println("ORG:"+company);
        		out.println("TITLE:"+title);
    		}
    		cOrg.moveToNext();
    	}
    	cOrg.close();
		
	}

	
	/**
	 * Prints one line per IM row, built as a protocol-specific X- property name followed by the
	 * handle, such as "X-SKYPE-USERNAME:" and the handle.
	 */
	public final void writeIms(String id, PrintWriter out) {
		String[] pIm= new String[] { "_id"   ,CommonDataKinds.Im.TYPE  ,CommonDataKinds.Im.PROTOCOL  ,CommonDataKinds.Im.CUSTOM_PROTOCOL  ,CommonDataKinds.Im.DATA };
		Uri uIm= ContactsContract.Data.CONTENT_URI;
    	Cursor cIm = getContentResolver().query(uIm, pIm,Data.CONTACT_ID + "=?" + " AND " +
    	Data.MIMETYPE + "='vnd.android.cursor.item/im'", new String[] {id} , null);
    	cIm.moveToFirst();
    	for(int i=0; i<cIm.getCount(); ++i)
    	{
    		String prefix="";
    		// The IM handle from the DATA column is appended after the property prefix below.
    		String handle=cIm.getString(cIm.getColumnIndex(CommonDataKinds.Im.DATA));
    		switch(cIm.getInt(cIm.getColumnIndex(CommonDataKinds.Im.PROTOCOL)))
    		{
    		// A custom protocol's user-entered name makes the property name.
    		case CommonDataKinds.Im.PROTOCOL_CUSTOM:
    			// For example a custom protocol named "Matrix" gives "X-Matrix:" in front of the
    			// handle.
    			prefix="X-"+cIm.getString(cIm.getColumnIndex(CommonDataKinds.Im.CUSTOM_PROTOCOL))+":";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_AIM:
    			prefix="X-AIM:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
    			prefix="X-GOOGLE-TALK:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_ICQ:
    			prefix="X-ICQ:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_JABBER:
    			prefix="X-JABBER:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_MSN:
    			prefix="X-MSN:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_YAHOO:
    			prefix="X-YAHOO:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_QQ:
    			prefix="X-QQ:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_SKYPE:
    			prefix="X-SKYPE-USERNAME:";
    			break;
    		case CommonDataKinds.Im.PROTOCOL_NETMEETING:
    			prefix="X-MSN:";
    			break;
    		}
    		out.println(prefix+handle);
    		cIm.moveToNext();
    	}
    	cIm.close();
	}

	/**
	 * Prints one ADR line per postal address row, with the TYPE parameter taken from the address
	 * type and seven semicolon-separated parts.
	 */
	public final void writeAddresses(String id, PrintWriter out) {
		
    	String[] pAddress= new String[] { CommonDataKinds.StructuredPostal.CONTACT_ID ,CommonDataKinds.StructuredPostal.TYPE ,CommonDataKinds.StructuredPostal.STREET ,CommonDataKinds.StructuredPostal.CITY ,CommonDataKinds.StructuredPostal.POBOX ,CommonDataKinds.StructuredPostal.NEIGHBORHOOD ,CommonDataKinds.StructuredPostal.POSTCODE ,CommonDataKinds.StructuredPostal.COUNTRY ,CommonDataKinds.StructuredPostal.REGION ,CommonDataKinds.StructuredPostal.LABEL };
		Uri uAddress = CommonDataKinds.StructuredPostal.CONTENT_URI;
		
    	// StructuredPostal.CONTENT_URI already limits rows to postal addresses, so only the
    	// contact id is needed in the selection.
    	Cursor cAddress = getContentResolver().query(uAddress, pAddress,
    	CommonDataKinds.StructuredPostal.CONTACT_ID + "=?",
    	new String[] { id } , null);
    	
    	cAddress.moveToFirst();
    	
    	// s is rebuilt on every row, since each branch of the switch assigns it before the parts
    	// are appended.
    	String s=null;
    	
    	for(int i=0; i<cAddress.getCount(); ++i)
    	{	
    		int type=cAddress.getInt(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE));
    		
    		String street=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.STREET));
    		String city=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.CITY));
    		String pobox=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.POBOX));
    		String neighborhood=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
    		String postcode=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE));
    		String country=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));
    		String region=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
    		// Missing parts are written as empty fields, never as "null".
    		if(street==null) street="";
    		if(city==null) city="";
    		if(pobox==null) pobox="";
    		if(neighborhood==null) neighborhood="";
    		if(postcode==null) postcode="";
    		if(country==null) country="";
    		if(region==null) region="";

    		
    		switch(type)    
    		{
    			case Contacts.ContactMethodsColumns.TYPE_WORK:
    			s="ADR;TYPE=WORK:";
    			break;
    			
    			case Contacts.ContactMethodsColumns.TYPE_OTHER:
    			s="ADR;TYPE=OTHER:";
    			break;
    			
        		case Contacts.ContactMethodsColumns.TYPE_HOME:
        		s="ADR;TYPE=HOME:";    
        		break;
        		
        		// For the custom type the label is used as the TYPE value directly, without an
        		// X- prefix.
        		case CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
        		String customLabel=cAddress.getString(cAddress.getColumnIndex(CommonDataKinds.StructuredPostal.LABEL));
        		// For example a label "Cottage" gives "ADR;TYPE=Cottage:".
        		s="ADR;TYPE="+customLabel+":";
        		break;
        		
        		// Address types without their own case are written with no TYPE parameter.
        		default:
        		s="ADR:";
        		break;
    		}
    		
    		// The address fields are joined in vCard 3.0 order: pobox, neighborhood (extended
    		// address), street, city, region, postcode, country.
    		s+=pobox+";"+neighborhood+";"+street+";"+city+";"+region+";"+postcode+";"+country;
    		
    		// For example a home address with only a street and a city prints
    		// "ADR;TYPE=HOME:;;Main St 1;Springfield;;;".
    		out.println(s);
    		
    		cAddress.moveToNext();
    	}	
    	cAddress.close();
	}
	

	/**
	 * Uses only the first structured-name row: prints FN, then N in
	 * family;given;middle;prefix;suffix order, then three phonetic lines, and posts a UI update
	 * through runOnUiThread so it can be called from a worker thread.
	 */
	public final void writeName(String id, PrintWriter out) {
		 String firstPhonetic	= null;
		 String lastPhonetic	= null;
		 String middlePhonetic	= null;
		 
		 String prefix		= null;
		 String suffix 		= null;
		 String firstName 	= null;
		 String middleName 	= null;
		 String lastName 	= null;
		 String displayName 	= null;
		 
		 String[] format 	= new String[] { Data._ID ,StructuredName.PHONETIC_GIVEN_NAME ,StructuredName.PHONETIC_MIDDLE_NAME ,StructuredName.PHONETIC_FAMILY_NAME ,StructuredName.DISPLAY_NAME ,StructuredName.PREFIX ,StructuredName.SUFFIX ,StructuredName.GIVEN_NAME ,StructuredName.MIDDLE_NAME ,StructuredName.FAMILY_NAME };
		 Uri uFormat= Data.CONTENT_URI;
		 // The MIME type selects the contact's structured-name rows from the Data table.
		 Cursor c 	= getContentResolver().query(uFormat, format, Data.CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + "='vnd.android.cursor.item/name'", new String[] {id} , null);
		 
		 // The view is only handed to the runnables below, which run on the UI thread.
		 TextView txtMainOfContacts			= findViewById(R.id.txtMainOfContacts);
		 
		 c.moveToFirst();
		 // The branch depends on whether a name row exists; contacts with no name row get no FN or
		 // N lines from here.
		 if(c.getCount()!=0)
		 {
				 displayName 	= c.getString(c.getColumnIndex(StructuredName.DISPLAY_NAME));
			 
				 firstPhonetic 	= c.getString(c.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
				 middlePhonetic 	= c.getString(c.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
				 lastPhonetic 		= c.getString(c.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
			 
				 prefix 		= c.getString(c.getColumnIndex(StructuredName.PREFIX));
				 suffix 		= c.getString(c.getColumnIndex(StructuredName.SUFFIX));
			 
				 firstName 		= c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME));
				 middleName 	= c.getString(c.getColumnIndex(StructuredName.MIDDLE_NAME));
				 lastName 		= c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME));
			 
				 // A missing display name still produces an FN line, with an empty value.
				 if(displayName==null) out.println("FN:");
				 else out.println("FN:"+displayName);
			 
				 if(firstPhonetic==null)  firstPhonetic="";
				 if(lastPhonetic == null) lastPhonetic = "";
				 if(middlePhonetic==null) middlePhonetic="";
				 
				 if(firstName==null)firstName="";
				 if(prefix==null)prefix="";
				 if(suffix==null)suffix="";
			 
				 if(middleName==null)middleName="";
				 if(lastName==null)lastName="";
			 
				 // Null parts were turned into empty strings just above, so an unset part leaves
				 // an empty field, for example "N:;Ana;;;" for a given name alone.
				 out.println("N:"+lastName+";"+firstName+";"+middleName+";"+prefix+";"+suffix);
			 
				 out.println("X-PHONETIC-FIRST-NAME:" +firstPhonetic);
				 out.println("X-PHONETIC-MIDDLE-NAME:"+middlePhonetic);
				 out.println("X-PHONETIC-LAST-NAME:"	 +lastPhonetic);
				 
				 // Passes the display name, which may be null, to SetTextRunnable for the name
				 // view.
				 runOnUiThread(new SetTextRunnable(this, txtMainOfContacts, displayName));
		 }
		 else
		 {
			 // contact without a structured name
			 runOnUiThread(new LogResultRunnable(this, id, out, txtMainOfContacts, out));
		 }    		
		 // The cursor is closed on both branches, after the UI update has been posted.
		 c.close();	
	}  
	
	
}
