// Stand-in for the Chartboost SDK's delegate: the callbacks the app may override.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public boolean shouldRequestInterstitialsInFirstSession() { return true; }
	public boolean shouldDisplayInterstitial(String location) { return true; }
	public boolean shouldRequestInterstitial(String location) { return true; }
	public void didCacheInterstitial(String location) {}
	public void didFailToLoadInterstitial(String location) {}
	public void didDismissInterstitial(String location) {}
	public void didCloseInterstitial(String location) {}
	public void didClickInterstitial(String location) {}
	public void didShowInterstitial(String location) {}
	public boolean shouldDisplayLoadingViewForMoreApps() { return false; }
	public boolean shouldRequestMoreApps() { return true; }
	public boolean shouldDisplayMoreApps() { return false; }
	public void didClickMoreApps() {}
	public void didShowMoreApps() {}
	public void didCacheMoreApps() {}
	public void didFailToLoadMoreApps() {}
	public void didDismissMoreApps() {}
	public void didCloseMoreApps() {}
}
