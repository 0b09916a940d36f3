/*
 * Adapts an Adfonic banner view to MoPub's custom banner contract. loadBanner builds a request for
 * the slot id stored in serverExtras under "id", attaches it to a new AdfonicView and installs a
 * listener that turns Adfonic results into MoPub load or failure calls.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.adfonic.android.AdListener;
import com.adfonic.android.AdfonicView;
import com.adfonic.android.api.Request;

import java.util.Map;

/*
 *  Class that handles requests from Mopub for Adfonic SDK
 */

public class AdfonicEventBanner extends CustomEventBanner {
	AdfonicView ad;
	CustomEventBannerListener bannerListener;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		String AdfonicID= serverExtras.get("id");
    	bannerListener= customEventBannerListener;
		ad = new AdfonicView(context);
		// The request also allows location and sets the male flag to false.
		Request adRequest = new Request.RequestBuilder().withSlotId(AdfonicID).withAllowLocation(true).withIsMale(false).build();
		ad.setRequest(adRequest);
		ad.setAdListener(new AdListener(){

			@Override
			public void onClick() {
				
			}

			@Override
			public void onDismissScreen() {
				
			}

			// Internal errors and invalid requests both map to SERVER_ERROR, network errors map to
			// NETWORK_TIMEOUT and no fill maps to NETWORK_NO_FILL.
			@Override
			public void onInternalError() {
				bannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
			}

			@Override
			public void onInvalidRequest() {
				bannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
			}

			@Override
			public void onLeaveApplication() {
				
			}

			@Override
			public void onNetworkError() {
				bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_TIMEOUT);
			}

			@Override
			public void onNoFill() {
				bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}

			@Override
			public void onPresentScreen() {
				
			}

			@Override
			public void onReceivedAd() {
				// Passes the view itself as the loaded ad.
				bannerListener.onBannerLoaded(ad);
			}
		});
	}

	@Override
	protected void onInvalidate() {
		
	}

}
