/*
 * Adapts a RevMob banner to MoPub's custom banner contract. MoPub calls loadBanner, which stores
 * MoPub's listener, looks up the "RevMobKey" value, starts RevMob with the Activity and creates a
 * banner wired to the revMobAdsListener field. RevMob later reports through that field, which
 * forwards results to the stored listener and passes the banner created in loadBanner as the
 * loaded ad.
 */
package com.example.admediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

import java.util.Map;

public class RevMobBanner extends CustomEventBanner{
	/**
	 * Static, so every instance shares one value, and each loadBanner call overwrites it.
	 */
	private static String REVMOB_APPID;
	private final String TAG="Mopub_ProjectRevMob_Banner";
	private CustomEventBannerListener mBannerListener;
	Activity currentActivity; 
	RevMob revmob;
	com.revmob.ads.banner.RevMobBanner banner;
	
	
	@Override
	public void loadBanner(
			Context context,
			com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		// Stored before RevMob is started, because the RevMob callbacks read this field to report
		// back.
		mBannerListener = customEventBannerListener;
		Log.i(TAG, getMetaInfoKey.getStringMetaData(context, "RevMobKey"));
		REVMOB_APPID= getMetaInfoKey.getStringMetaData(context, "RevMobKey");
		Log.i("Mopub_ProjectRevMob_Banner",  getMetaInfoKey.getStringMetaData(context, "RevMobKey"));
		// RevMob.start and createBanner take an Activity, so any other Context is reported at once
		// as INTERNAL_ERROR and nothing is created.
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
			Log.d(TAG, "Reqeust received for new BANNER.");
			revmob = RevMob.start(currentActivity, REVMOB_APPID);
			banner = revmob.createBanner(currentActivity, revMobAdsListener);
		} else {
            mBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
        
	}
	
	/**
	 * Only a received ad, a failed load and a click are forwarded to MoPub; the other callbacks
	 * only log.
	 */
	RevMobAdsListener revMobAdsListener = new RevMobAdsListener() {

        @Override
        public void onRevMobAdReceived() {
        	Log.d(TAG, "In RevMob_AdReceived");
        	// Passes the banner made in loadBanner, so this callback relies on that assignment
        	// having happened.
        	mBannerListener.onBannerLoaded(banner);
        }

        @Override
        public void onRevMobAdNotReceived(String message) {
            Log.d(TAG, "RevMob banner ad failed to load.");
            mBannerListener.onBannerFailed(null);
        }

        @Override
        public void onRevMobAdDismiss() {
        	Log.d(TAG, "In RevMob_AdReceived");
        }

        @Override
        public void onRevMobAdClicked() {
        	Log.d(TAG, "In RevMob_AdReceived");
            mBannerListener.onBannerClicked();
        }

        @Override
        public void onRevMobAdDisplayed() {
        	Log.d(TAG, "In RevMob_AdReceived");
        }
    };

	@Override
	protected void onInvalidate() {
	}

}
