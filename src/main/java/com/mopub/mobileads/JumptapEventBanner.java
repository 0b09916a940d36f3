/*
 * Adapts a Jumptap banner to MoPub's custom banner contract. loadBanner fills widget settings from
 * three serverExtras entries, builds a JtAdView from them and registers a listener that reports
 * results to the stored MoPub listener.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import java.util.Map;

public class JumptapEventBanner extends CustomEventBanner {
	JtAdView adView;
	CustomEventBannerListener bannerListener;

	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		bannerListener= customEventBannerListener;
		JtAdWidgetSettings settings = JtAdWidgetSettingsFactory
				.createWidgetSettings();
		// The keys id1, id2 and id3 hold the publisher, spot and site ids, in that order.
		settings.setPublisherId(serverExtras.get("id1"));
		settings.setSpotId(serverExtras.get("id2"));
		settings.setSiteId(serverExtras.get("id3"));
		//Creates a JtAdview
		try {
			// JtAdView's constructor can throw JtException, which the catch below reports as
			// NETWORK_NO_FILL before any listener is set.
			adView = new JtAdView(context, settings);
			// Only a new ad, no-ad and error results reach MoPub; clicks, expand and the other
			// events are ignored.
			adView.setAdViewListener(new JtAdViewListener() {
				@Override
				public void onReturnFromActivity(JtAdView adview, int code) {

				}

				@Override
				public void onNoAdFound(JtAdView adview, int code) {
					bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
				}

				@Override
				public void onNewAd(JtAdView adview, int code, String info) {
					// Reports the adView field, set in loadBanner, as the loaded ad.
					bannerListener.onBannerLoaded(adView);
				}

				@Override
				public void onLaunchActivity(JtAdView adview, int code) {

				}

				@Override
				public void onInterstitialDismissed(JtAdView adview, int code) {

				}

				@Override
				public void onHide(JtAdView adview, int code) {

				}

				@Override
				public void onFocusChange(JtAdView adview, int code, boolean focused) {

				}

				@Override
				public void onExpand(JtAdView adview, int code) {

				}

				@Override
				public void onEndAdInteraction(JtAdView adview, int code) {

				}

				@Override
				public void onContract(JtAdView adview, int code) {

				}

				@Override
				public void onBeginAdInteraction(JtAdView adview, int code) {

				}

				@Override
				public void onBannerClicked(JtAdView adview, int code) {

				}

				@Override
				public void onAdError(JtAdView adview, int code, int error) {
					// The error code is dropped and reported as NETWORK_NO_FILL, the same as when
					// no ad is found.
					bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
				}
			});
			
		} catch (JtException e) {
			bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	/**
	 * Nothing is released here, and the view and listener stay referenced.
	 */
	@Override
	protected void onInvalidate() {

	}

}
