// Stand-in for the Jumptap SDK's view listener.
package com.jumptap.adtag;

public interface JtAdViewListener {
	void onReturnFromActivity(JtAdView adview, int code);
	void onNoAdFound(JtAdView adview, int code);
	void onNewAd(JtAdView adview, int code, String info);
	void onLaunchActivity(JtAdView adview, int code);
	void onInterstitialDismissed(JtAdView adview, int code);
	void onHide(JtAdView adview, int code);
	void onFocusChange(JtAdView adview, int code, boolean focused);
	void onExpand(JtAdView adview, int code);
	void onEndAdInteraction(JtAdView adview, int code);
	void onContract(JtAdView adview, int code);
	void onBeginAdInteraction(JtAdView adview, int code);
	void onBannerClicked(JtAdView adview, int code);
	void onAdError(JtAdView adview, int code, int error);
}
