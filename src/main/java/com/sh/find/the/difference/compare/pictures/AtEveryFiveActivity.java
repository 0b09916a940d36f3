/*
 * Counts calls in a static counter shared by every caller; each fifth call resets it to zero and
 * shows an interstitial ad.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
import android.content.SharedPreferences;

import com.example.admediation.mopub.AdmediationInterstitial;

public class AtEveryFiveActivity {

	static int value=0;
	static SharedPreferences sp;

	static int count = 0;
	public static void call(Activity activity)
	{
		// Calls one to four raise count to 4, so the fifth call takes the else branch.
		if (count < 4)
		{
			count++;
		}
		else
		{
			count = 0;
			final AdmediationInterstitial adMe = new AdmediationInterstitial();
			adMe.showInterstitial(activity);
		}

	}
}
