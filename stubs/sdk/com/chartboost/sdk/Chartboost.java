// Stand-in for the Chartboost SDK: no Chartboost ad server exists here, so nothing is ever
// cached and each cache request is answered with a failure to load.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final Chartboost shared = new Chartboost();
	private ChartboostDelegate delegate;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void setDelegate(ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
		Log.i(TAG, "session started");
	}

	public void cacheInterstitial() {
		final ChartboostDelegate d = delegate;
		if (d != null && d.shouldRequestInterstitial("Default"))
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					d.didFailToLoadInterstitial("Default");
				}
			});
	}

	public boolean hasCachedInterstitial() {
		return false;
	}

	public void showInterstitial() {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/** No Chartboost view is ever on screen, so the back press is never taken. */
	public boolean onBackPressed() {
		return false;
	}
}
