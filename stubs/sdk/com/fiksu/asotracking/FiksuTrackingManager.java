// Stand-in for the Fiksu tracking SDK: no tracking server exists here; it logs the start.
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public class FiksuTrackingManager {

	public static void initialize(Application application) {
		Log.i("Fiksu", "tracking initialised for " + application.getPackageName());
	}
}
