// Stand-in for the AppLovin SDK's entry point.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	private static final AppLovinSdk instance = new AppLovinSdk();

	public static void initializeSdk(Context context) {
	}

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}
}
