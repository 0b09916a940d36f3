// Stand-in for the RevMob SDK's ad listener.
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobAdReceived();
	void onRevMobAdNotReceived(String message);
	void onRevMobAdDisplayed();
	void onRevMobAdClicked();
	void onRevMobAdDismiss();
}
