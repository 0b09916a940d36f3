/*
 * Adapts a RevMob fullscreen ad to MoPub's custom interstitial contract. loadInterstitial looks up
 * the "RevMobKey" value, starts RevMob, stores MoPub's listener and creates a fullscreen wired to
 * revmobListener, which reports load success or no-fill. showInterstitial then shows that
 * fullscreen and reports it as shown to the same listener.
 */
package com.example.admediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.revmob.internal.RMLog;

import java.util.Map;

public class RevMobInterstitial extends CustomEventInterstitial {

	private static final String TAG = "Mopub_ProjectRevMob";
	/**
	 * Static, so it is shared across instances and replaced on every load.
	 */
	private static String REVMOB_APPID;

	RevMob revmob;
	RevMobFullscreen fullscreen;
	CustomEventInterstitialListener mCustomEventInterstitialListener;
	Activity currentActivity;
	Activity activity;

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener interstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		REVMOB_APPID= getMetaInfoKey.getStringMetaData(context, "RevMobKey");
		Log.i(TAG, getMetaInfoKey.getStringMetaData(context, "RevMobKey"));
		Log.d(TAG, "In loadInterstitial");
		RMLog.d("onCreate");
		// The context is cast without a check, so a non-Activity context throws ClassCastException
		// before anything is started.
		currentActivity= (Activity) context;
		revmob = RevMob.start(currentActivity, REVMOB_APPID);
		Log.d(TAG, "In loadInterstitial");
		// Set before createFullscreen so that the listener's callbacks find it.
		mCustomEventInterstitialListener = interstitialListener;
        fullscreen = revmob.createFullscreen(currentActivity, revmobListener);
		}

	/**
	 * Only a received ad and no-fill reach MoPub; click and dismiss are not forwarded.
	 */
	RevMobAdsListener revmobListener = new RevMobAdsListener() {

        @Override
        public void onRevMobAdDismiss() {
          
        }

        @Override
        public void onRevMobAdClicked() {
            
        }

        @Override
        public void onRevMobAdDisplayed() {
          
        }

		@Override
		public void onRevMobAdNotReceived(String message) {
			// The message is dropped, and every failure is reported as NETWORK_NO_FILL.
			mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}

		@Override
		public void onRevMobAdReceived() {
			mCustomEventInterstitialListener.onInterstitialLoaded();
		}
    };
	
	@Override
	protected void onInvalidate() {
		Log.d(TAG, "In onInvalidate");
	}

	@Override
	protected void showInterstitial() {
		Log.d(TAG, "In showInterstitial");
		// Shows the fullscreen made by the load call, so loadInterstitial must run before this.
		fullscreen.show();
        // Reported right after show() returns, not from onRevMobAdDisplayed, which does nothing.
        mCustomEventInterstitialListener.onInterstitialShown();
	}

}
