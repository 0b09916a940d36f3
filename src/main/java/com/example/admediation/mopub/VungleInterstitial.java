/*
 * Adapts a Vungle video ad to MoPub's custom interstitial contract. loadInterstitial reads the
 * "VungleKey" value, sets up the static VunglePub SDK and reports loaded or failed at once, based
 * on whether a video is available. showInterstitial only asks VunglePub to display the ad.
 */
package com.example.admediation.mopub;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.CustomEventInterstitial;
import com.vungle.sdk.VunglePub;

import java.util.Map;

public class VungleInterstitial extends CustomEventInterstitial {

	private static final String VUNGLE_META = "VungleKey";
	private static final String TAG = "Mopub_ProjectVungle";
	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener interstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.i(TAG, "[loadInterstitial] ");
		String appId = getMetaInfoKey.getStringMetaData(context, VUNGLE_META);
		Log.i(TAG, getMetaInfoKey.getStringMetaData(context, VUNGLE_META));
		//CHECK VUNGLE META INFO
		if(appId.equals("null")){
			Log.e(TAG, "Incorrect vungle ids in the manifest.xml");
			interstitialListener.onInterstitialFailed(null);
		}else{
			VunglePub.init(context, appId);
			VunglePub.setBackButtonEnabled(true);
			// All three callbacks are empty, so the ad's start, end and view progress never reach
			// MoPub.
			VunglePub.setEventListener(new VunglePub.EventListener() {
				@Override
				public void onVungleView(double watched, double length) {
				}

				@Override
				public void onVungleAdStart() {
				}

				@Override
				public void onVungleAdEnd() {
				}
			});
			// Checked once, synchronously; a later change in availability is not reported.
			if(VunglePub.isVideoAvailable(true)){
				Log.i(TAG, "[requestInterstitialAd] video available displaying advert");
				interstitialListener.onInterstitialLoaded();
			}else{
				Log.i(TAG, "[requestInterstitialAd] advert failed");
				interstitialListener.onInterstitialFailed(null); 
			}
		}	
	}

	@Override
	public void onInvalidate() {
		
	}

	@Override
	public void showInterstitial() {
		Log.i(TAG, "[showInterstitial] ");
		VunglePub.displayAdvert();
	}

}
