/*
 * Adapts an InMobi banner view to MoPub's custom banner contract. loadBanner creates the view from
 * the Activity and the "id" app id, and sizes it to 320 by 50 density-scaled pixels. It then
 * starts a load and installs a listener that reports success or no-fill.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.Map;

public class InmobiEventBanner extends CustomEventBanner {
	CustomEventBannerListener bannerListener;
	IMAdView imAdView;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		String appId= serverExtras.get("id");
		bannerListener= customEventBannerListener;
		// The context is cast to Activity without a check, so any other Context throws
		// ClassCastException.
		imAdView = new IMAdView((Activity) context, 15, appId);
		float scale = context.getResources().getDisplayMetrics().density;
        	// Converts 320 dp to pixels, rounded to nearest: at density 1.5 this is 480.5, cast to
        	// 480, and the height gives 75.5, cast to 75.
        	int width = (int) (320 * scale + 0.5f);
        	int height = (int) (50 * scale + 0.5f);
        	imAdView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        	imAdView.loadNewAd();
        	imAdView.setIMAdListener(new IMAdListener(){
			@Override
			public void onAdRequestCompleted(IMAdView adView) {
				bannerListener.onBannerLoaded(imAdView);
			}

			@Override
			public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
				bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}

			@Override
			public void onDismissAdScreen(IMAdView adView) {
				
			}

			@Override
			public void onLeaveApplication(IMAdView adView) {
				
			}

			@Override
			public void onShowAdScreen(IMAdView adView) {
				
			}
		});
	}

	@Override
	protected void onInvalidate() {
		
	}

}
