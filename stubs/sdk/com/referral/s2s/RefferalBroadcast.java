// Stand-in for the referral (s2s) tracking SDK's receiver: no tracking server exists here; it
// logs the referrer it is handed.
package com.referral.s2s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RefferalBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("s2s", "referrer: " + intent.getStringExtra("referrer"));
	}
}
