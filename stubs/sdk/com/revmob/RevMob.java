// Stand-in for the RevMob SDK: no RevMob ad server exists here, so each ad it creates is answered
// with "no ad" on the main looper.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	public static RevMob start(Activity activity, String appId) {
		return new RevMob();
	}

	public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
		noAd(listener);
		return new RevMobBanner(activity);
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		noAd(listener);
		return new RevMobFullscreen();
	}

	private static void noAd(final RevMobAdsListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRevMobAdNotReceived("no ad");
			}
		});
	}
}
