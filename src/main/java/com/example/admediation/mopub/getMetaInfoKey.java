package com.example.admediation.mopub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the ad networks' keys from the meta-data of the app's manifest.
 */
public class getMetaInfoKey {

	/** The value of key as a String, or "null" when the manifest has none. */
	public static String getStringMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// get rather than getString, so a numeric meta-data value is also turned into text.
			if (info.metaData != null && info.metaData.get(key) != null)
				return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key and a failed lookup both end here, and callers cannot tell them apart.
		return "null";
	}
}
