// Stand-in for the TapIt SDK's ad view base: no TapIt ad server exists here, so the download it
// starts ends in an error on the main looper.
package com.tapit.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdViewCore extends View {

	public interface OnAdDownload {
		void begin(AdViewCore adView);
		void end(AdViewCore adView);
		void error(AdViewCore adView, String error);
		void clicked(AdViewCore adView);
		void willPresentFullScreen(AdViewCore adView);
		void didPresentFullScreen(AdViewCore adView);
		void willDismissFullScreen(AdViewCore adView);
		void willLeaveApplication(AdViewCore adView);
	}

	private OnAdDownload onAdDownload;

	public AdViewCore(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (onAdDownload != null)
					onAdDownload.error(AdViewCore.this, "no ad");
			}
		});
	}

	public void setOnAdDownload(OnAdDownload onAdDownload) {
		this.onAdDownload = onAdDownload;
	}
}
