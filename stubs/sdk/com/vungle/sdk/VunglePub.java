// Stand-in for the Vungle SDK: no Vungle ad server exists here, so no video is ever available.
package com.vungle.sdk;

import android.content.Context;

public class VunglePub {

	public interface EventListener {
		void onVungleView(double watchedSeconds, double totalAdSeconds);
		void onVungleAdStart();
		void onVungleAdEnd();
	}

	public static void init(Context context, String appId) {
	}

	public static void setBackButtonEnabled(boolean enabled) {
	}

	public static void setEventListener(EventListener listener) {
	}

	public static boolean isVideoAvailable(boolean debug) {
		return false;
	}

	public static void displayAdvert() {
	}
}
