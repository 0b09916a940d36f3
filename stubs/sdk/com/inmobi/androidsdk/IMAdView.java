// Stand-in for the InMobi SDK's banner view: no InMobi ad server exists here, so each load is
// answered with no fill on the main looper.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IMAdView extends View {

	private IMAdListener listener;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void loadNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
