/*
 * Registers the device for push messages and reports the registration to the server. start packs
 * the sender id and app code, and onExecuteService first checks that Google Play Services is
 * available. It then asks GoogleCloudMessaging for a registration id, retrying one second apart,
 * and sends the app code and id through ServiceNotificationsProxy. When the services are missing
 * or no id is obtained, it logs an error and returns an empty bundle without contacting the
 * server.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.GooglePlayServicesHelper;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceNotificationsProxy;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class SendNotificationsAndroidDeviceInfoService extends BaseService {

    /**
     * Each failed attempt, the last one included, is followed by a one-second sleep, so a device
     * that never registers waits about 20 seconds in total.
     */
    private static final int MAX_GCM_REGISTER_ATTEMPTS = 20;

    public static void start(String androidSenderId, int appCode, ResultReceiver resultReceiver) {
        Bundle extras = new Bundle();

        extras.putString("android_sender_id", androidSenderId);
        extras.putInt("app_code", appCode);

        startHelper(SendNotificationsAndroidDeviceInfoService.class, extras, resultReceiver);
    }

    @Override
    protected Bundle onExecuteService(Bundle extras) throws Throwable {
        String android_sender_id = extras.getString("android_sender_id");
        int app_code = extras.getInt("app_code");

        if (GooglePlayServicesHelper.isGooglePlayServicesAvailable()){
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());

            String registrationId = null;

            for (int i=0; i < MAX_GCM_REGISTER_ATTEMPTS; i++) {
                try {
                    registrationId = gcm.register(android_sender_id);
                }
                catch (IOException ex) {
                }

                if (!StringHelper.isNullOrEmpty(registrationId)){
                    break;
                }

                // An interruption during the sleep throws InterruptedException out of
                // onExecuteService, which declares Throwable.
                Thread.sleep(1000);
            }

            if (StringHelper.isNullOrEmpty(registrationId)) {
                Log.e(Configuration.TAG, "Push notifications registration error: empty registrationId");
                return Bundle.EMPTY;
            }

            ServiceNotificationsProxy.sendAndroidDeviceInfo(app_code, registrationId);
        }
        else {
            Log.e(Configuration.TAG, "Push notifications NOT available: Google Play Services not available");
            return Bundle.EMPTY;
        }

        return Bundle.EMPTY;
    }
}
