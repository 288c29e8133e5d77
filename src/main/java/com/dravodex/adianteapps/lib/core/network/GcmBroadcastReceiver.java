package com.dravodex.adianteapps.lib.core.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a push and hands it, holding a wake lock, to the push service of its own package: the
 * app's GcmIntentBaseService subclass, declared for the same push action. That service releases
 * the wake lock through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent).setComponent(null).setPackage(context.getPackageName());
        startWakefulService(context, serviceIntent);
    }
}
