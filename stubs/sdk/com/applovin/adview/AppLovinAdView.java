// Stand-in for the AppLovin SDK's banner view: no AppLovin ad server exists here, so each load is
// answered with "no fill" (code 204) on the main looper.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {

	private AppLovinAdLoadListener listener;

	public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Activity activity) {
		super(activity);
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		this.listener = listener;
	}

	public void loadNextAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.failedToReceiveAd(204);
			}
		});
	}
}
