// Stand-in for the Google Analytics SDK: events and page views are logged, not sent.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalytics";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	/**
	 * Only logs; the real tracker queues the event for Google Analytics.
	 */
	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, category + " " + action);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page " + page);
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
