// Stand-in for the RevMob SDK's logger.
package com.revmob.internal;

import android.util.Log;

public class RMLog {
	public static void d(String message) {
		Log.d("RevMob", message);
	}
}
