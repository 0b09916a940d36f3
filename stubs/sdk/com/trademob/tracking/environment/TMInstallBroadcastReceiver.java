// Stand-in for the Trademob tracking SDK's install receiver: no tracking server exists here; it
// logs the referrer it is handed.
package com.trademob.tracking.environment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TMInstallBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Trademob", "referrer: " + intent.getStringExtra("referrer"));
	}
}
