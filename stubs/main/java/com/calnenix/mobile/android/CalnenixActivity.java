package com.calnenix.mobile.android;

import android.app.Activity;

/**
 * Stand-in for the analytics library's base activity (the analytics service is not rebuilt here):
 * a plain Activity, so the activities that extend it run as they are.
 */
public class CalnenixActivity extends Activity {
}
