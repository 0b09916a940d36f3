package com.example.admediation.mopub;

import android.app.Activity;

import com.evvator.publisherlibrary.EvvatorConnector;

/**
 * Shows the project's own interstitial through Evvator, with the app and slot ids of the
 * manifest's meta-data.
 */
public class AdmediationInterstitial {

	public void showInterstitial(Activity activity) {
		// A key missing from the manifest arrives here as the text "null", not as null.
		EvvatorConnector connector = new EvvatorConnector(getMetaInfoKey.getStringMetaData(activity, "EvvatorAppId"),
				getMetaInfoKey.getStringMetaData(activity, "EvvatorSlotId"));
		connector.showInterstitial(activity);
	}
}
