/*
 * Adapts a Tapit banner view to MoPub's custom banner contract. loadBanner creates the view for
 * the publisher id stored under "id", sizes it to 320 by 50 dp in pixels and installs a download
 * listener. The listener's end callback reports the view as loaded, and its error callback reports
 * NETWORK_NO_FILL.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.LinearLayout;

import com.tapit.adview.AdViewCore;

import java.util.Map;

public class TapitEventBanner extends CustomEventBanner {
	CustomEventBannerListener bannerListener;
	private com.tapit.adview.AdView bannerAd;
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		String publisherId= serverExtras.get("id");
        bannerAd = new com.tapit.adview.AdView(context, publisherId);
        // Sets banner's height and width
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 2.0, 320 gives 640.5,
        // stored as 640, and 50 gives 100.
        int width = (int) (320 * scale + 0.5f);
        int height = (int) (50 * scale + 0.5f);
        bannerAd.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		bannerListener= customEventBannerListener;
		bannerAd.setOnAdDownload(new AdViewCore.OnAdDownload() {
			@Override
			public void willPresentFullScreen(AdViewCore adView) {
				
			}

			@Override
			public void willLeaveApplication(AdViewCore adView) {
				
			}

			@Override
			public void willDismissFullScreen(AdViewCore adView) {
				
			}

			@Override
			public void error(AdViewCore adView, String error) {
				bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}

			// end is treated as a finished download, while begin and the full-screen callbacks are
			// ignored.
			@Override
			public void end(AdViewCore adView) {
				bannerListener.onBannerLoaded(bannerAd);
			}

			@Override
			public void didPresentFullScreen(AdViewCore adView) {
				
			}

			@Override
			public void clicked(AdViewCore adView) {
				
			}

			@Override
			public void begin(AdViewCore adView) {
				
			} }
		
		);
	}

	@Override
	protected void onInvalidate() {
		
	}

}
