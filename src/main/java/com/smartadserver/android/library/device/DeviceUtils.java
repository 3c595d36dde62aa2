package com.smartadserver.android.library.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.smartadserver.android.library.ui.SASAdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class helper that deal with device specifics.
 *
 */
public class DeviceUtils {

    private static AvailabilityChecker connectionChecker;
    private static final String TAG = DeviceUtils.class.getSimpleName();
	/**
	 * Gates logInfo and logWarning. logError ignores it, and logDebug uses verboseEnabled instead.
	 */
	private static Boolean debugEnabled = false;
    private static boolean verboseEnabled = false;
    //default value for the device's user agent
    private static String defaultUserAgent = "unkownUserAgent";
    /**
     * Public and not final, so callers can replace the fallback that getAppName returns for a null
     * context.
     */
    public static String DEFAULT_APP_NAME = "unknown app";
   

	/**
     * Logs an info message
     * @param msg message to log
     */
    public static void logInfo(String msg) {
        // Info output appears only while debugEnabled is true. A null message is dropped rather
        // than passed to Log.
        if (debugEnabled) {
        	if (msg != null){
        		Log.i("SmartAdServer", msg);
        	}
        }
    }
    
    /**
     * Logs a warning message
     * @param msg message to log
     */
    public static void logWarning(String msg) {
        // Same rule as logInfo: printed only while debugEnabled is true, and null messages are
        // skipped.
        if (debugEnabled) {
        	if (msg != null){
        		Log.w("SmartAdServer", msg);
        	}
        }
    }
    
    /**
     * Logs an error message
     * @param msg message to log
     */
    public static void logError(String msg) {
        // Errors are written whatever the debug flags say. Only a null message is skipped.
        if (msg != null){
    		Log.e("SmartAdServer", msg);
    	}
    }
    
    /**
     * Logs a debug message
     * @param msg message to log
     */
    public static void logDebug(String tag,String msg) {
        // Unlike the other helpers this uses the caller's tag, and it prints only while
        // verboseEnabled is true.
        if (verboseEnabled) {
        	if (msg != null){
        		Log.d(tag, msg);
        	}
        }
    }
    
    /**
     * Checks if caller is in main thread 
     * @return true if in main thread, false otherwise
     */
    public static boolean isMainThread(){
    	// A thread with no Looper has a null myLooper and reports false.
    	return (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper());
    }
    
    
    /**
     * Computes the device ID.<br/>
     * The device Id is the ANDROID_ID value, MD5 hashed when hashing is enabled.
     * If application is not able to retrieve the ANDROID_ID, "0000000000000000" is used instead.
     * @param context the application context
     * @return the device Id value.
     */
    public static String getDeviceId (Context context) {
		String androidDeviceId = null;
		String androidId = null;
		
		// Retrieve the android ID
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Settings.Secure can return null for ANDROID_ID, and the fixed fallback keeps the method
		// from returning null.
		if (androidId == null) {
			
			// if no android Id could be retrieved, use a string of 0's
			androidId = "0000000000000000";
		}

		
		// The hashed form is 32 lowercase hex characters. Without hashing, the raw ANDROID_ID is
		// returned unchanged.
		if (SASAdView.isDeviceIdHashingEnabled()) {
		// md5 encode
		    try
	            {
	                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	                messageDigest.update(androidId.getBytes());
	                byte[] md5Bytes = messageDigest.digest();            
	                StringBuffer deviceUniqueId = new StringBuffer();  
	                for (int j = 0; j < md5Bytes.length; j++)
	                {
	                    // Masking turns the signed byte into the range 0..255, so 0xF0 gives 240
	                    // rather than -16.
	                    int currentByte = md5Bytes[j] & 0xff;   
	                    // Pads single-digit values so each byte keeps two characters, e.g. 0x0A
	                    // becomes "0a".
	                    if (currentByte < 16) {
	                        deviceUniqueId.append("0"); 
	                    }
	                    deviceUniqueId.append(Integer.toHexString(currentByte));   
	                }
	                androidDeviceId =deviceUniqueId.toString();
	            }
	            catch(NoSuchAlgorithmException e)
	            {
	            	e.printStackTrace();
	            }
		} 
		
		// Still null when hashing is off or MD5 is unavailable. Both cases return the unhashed
		// ANDROID_ID.
		if (androidDeviceId == null) {
			androidDeviceId = androidId;
		}
		
		return androidDeviceId;
	}

    /**
     * Returns the ConnectivityManager of device. 
     * @param context the application context
     * @return the ConnectivityManager instance for device.
     */
    public static ConnectivityManager getConnectivityManager (Context context) {
    	return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Check if caller is connected to the network or not
     * @param context the application context
     * @return true if connected to the network, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
    	
    	
    	if (connectionChecker == null) {
    		boolean result = false;
    		// get the Network info
            NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
            if (networkInfo != null) {
                result = networkInfo.isConnected();
            }
    		return result;
    	}
    	else {
    		return connectionChecker.isAvailable();
    	}
    }
    
    /**
     * Returns the user agent of device for HTTP request. 
     * @param context the application context
     * @return the user agent of device, or the default user agent if an error occured.
     */
    public static String getUserAgent(Context context) {
    	// get user agent by instantiating a WebView
    	
    	String userAgent = defaultUserAgent;
    	
    	// Any exception while building the WebView or reading its settings leaves defaultUserAgent
    	// as the result.
    	try {
	    	// The WebView serves only to read the default user agent and is destroyed right after.
	    	WebView wv = new WebView(context.getApplicationContext()) ;
	    	userAgent = wv.getSettings().getUserAgentString();
	    	wv.destroy();
    	} catch (Exception ex) {
    	}
    	return userAgent;
    }
    
	/**
	 * Utility method to return the angle (0, 90, 180 or 270) of the current display rotation.
	 * @param context The current context
	 * @return the angle (0, 90, 180 or 270) of the current display rotation, -1 if unknown.
	 */
	public static int getRotationDegrees(Context context) {

		// retrieving values once
		int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		
		// Stays -1 if the display reports a value outside the four Surface constants.
		int orientationAngle = -1;

		switch (rotation) {
		case Surface.ROTATION_0:
			orientationAngle = 0;
			break;
			
		case Surface.ROTATION_90:
			orientationAngle = 90;
			break;
		case Surface.ROTATION_180:
			orientationAngle = 180;
			break;
		case Surface.ROTATION_270:
			orientationAngle = 270;
			break;
		}
		return orientationAngle;
	}

	/**
     * Gets the current orientation of the device. The real orientation of device is deduced from both natural orientation and orientation rotation.
     * Android natural orientation can be guessed as portrait (for phones) or landscape (on tablets)
     * @param context The current context
     * @return The orientation value, 1 = portrait, 0 = landscape
     */
	public static int getOrientation(Context context) {
		// getting the display's dimensions
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		// 1 marks a device whose unrotated display is wider than high. An unknown rotation (-1) is
		// treated as rotated here, and the method then returns 1.
		int naturalOrientationLandscape = 0;
		// retrieve device natural orientation
		int rotationDegrees = getRotationDegrees(context);
		
		// deducing physical device natural orientation
		if((rotationDegrees == 0 || rotationDegrees == 180)){
			// unrotated display wider than high : natural orientation is landscape
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				naturalOrientationLandscape = 1;
			}
			else {
				naturalOrientationLandscape = 0;
			}
		}
		else {
			// rotated display higher than wide : natural orientation is landscape
			if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
				naturalOrientationLandscape = 1;
			}
			else {
				naturalOrientationLandscape = 0; 
			}
		}
		
		rotationDegrees = getRotationDegrees(context);
		// Example: a phone reporting 1920x1080 at 90 degrees is naturally portrait, so this
		// returns 0. A 1920x1200 tablet at 0 degrees is naturally landscape and also returns 0.
		if (naturalOrientationLandscape == 0) {
			// portrait natural orientation (most phones)
			if (rotationDegrees == 90 || rotationDegrees == 270) {
				return 0;
			}
			else {
				return 1;
			}
		}
		else {
			// landscape natural orientation (most tablets): angles are inverted
			if (rotationDegrees == 0 || rotationDegrees == 180) {
				return 0;
			}
			else{
				return 1;
			}
		}
	}
	
	/**
	 * @param child
	 * @return The index of this view in its parent, or -1 if the view has no parent.
	 */
	public static int getChildIndex(View child) {
		int index = -1;
		// The cast requires the parent to be a ViewGroup. Any other ViewParent throws
		// ClassCastException.
		ViewGroup parent = (ViewGroup) child.getParent();
		if (parent != null) {
			index = parent.indexOfChild(child);
		}
	
		return index;
	}
	
	/**
	 * @param context
	 * @return The application package name or "unknown app" if the context is null
	 */
	public static String getAppName(Context context){
		// A null context yields DEFAULT_APP_NAME. Otherwise the result is the package name, not
		// the user-visible label.
		String appName= DEFAULT_APP_NAME;
		if (null != context) 
			appName = context.getPackageName();
		return appName;
	}
}
