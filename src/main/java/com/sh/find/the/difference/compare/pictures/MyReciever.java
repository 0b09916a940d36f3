/*
 * Logs the action of each broadcast it receives under tag "s2s". For the Play Store
 * install-referrer action it passes the same context and intent to RefferalBroadcast and then to
 * TMInstallBroadcastReceiver.
 */
package com.sh.find.the.difference.compare.pictures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.referral.s2s.RefferalBroadcast;
import com.trademob.tracking.environment.TMInstallBroadcastReceiver;

public class MyReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       Log.i("s2s","intent action : "+intent.getAction());

        // Only the install-referrer action is forwarded; any other action is just logged.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            RefferalBroadcast receiver = new RefferalBroadcast();
            receiver.onReceive(context, intent);

            TMInstallBroadcastReceiver tmInstallBroadcastReceiver = new TMInstallBroadcastReceiver();
            tmInstallBroadcastReceiver.onReceive(context, intent);

        }
    }
}
