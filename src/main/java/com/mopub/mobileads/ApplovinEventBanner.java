/*
 * Adapts an AppLovin banner to MoPub's custom banner contract. loadBanner initialises the AppLovin
 * SDK, builds a BANNER-size view tied to the Activity, registers a load listener that reports to
 * MoPub, and then requests the next ad.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class ApplovinEventBanner extends CustomEventBanner{

	CustomEventBannerListener bannerListener;
	private AppLovinAdView ALAdView;
	
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras,Map<String, String> serverExtras) { 
		String appLovinZoneID= serverExtras.get("id");
		// Initialised before the getInstance call below, which uses the same context.
		AppLovinSdk.initializeSdk(context);
		bannerListener= customEventBannerListener;
	     if (context instanceof Activity) {
	           	Activity currentActivity = (Activity) context;
		    	ALAdView = new AppLovinAdView(AppLovinSdk.getInstance(context), AppLovinAdSize.BANNER, currentActivity);
		 	ALAdView.setAdLoadListener(new AppLovinAdLoadListener(){
				@Override
				public void failedToReceiveAd(int errorCode) {
					// The AppLovin error code is discarded, and every failure becomes
					// NETWORK_NO_FILL.
					bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
				}

				@Override
				public void adReceived(AppLovinAd ad) {
					bannerListener.onBannerLoaded(ALAdView);
				}
			});
		 // Called after the listener is set, so the listener is in place before the request
		 // starts.
		 ALAdView.loadNextAd();
               } else {
		 			bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	protected void onInvalidate() {
		
	}

}
