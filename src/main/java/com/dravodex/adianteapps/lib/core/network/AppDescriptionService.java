/*
 * Refreshes the stored extended description of one app code as a background service job. start
 * packs the app code and first-time flag into extras and passes them to startHelper, and
 * onExecuteService reads them back under the same keys. It first marks any stored record
 * "UPDATING_DESCRIPTION", then fetches the description and stores a fresh record in state "IDLE".
 * On failure any stored record is set back to "IDLE": a JsonClientException returns "_status" 101,
 * and any other error is reported to analytics and rethrown.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.helper.GoogleAnalyticsHelper;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionExtended;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;

import java.util.Date;

public class AppDescriptionService extends BaseService {

    /**
     * The keys "app_code" and "first_time" must match those read in onExecuteService, or the
     * service gets the Bundle defaults 0 and false.
     */
    public static void start(int appCode, boolean firstTime, ResultReceiver resultReceiver) {
        Bundle extras = new Bundle();
        extras.putInt("app_code", appCode);
        extras.putBoolean("first_time", firstTime);

        startHelper(AppDescriptionService.class, extras, resultReceiver);
    }

    @Override
    protected Bundle onExecuteService(Bundle extras) throws Throwable {
        int appCode = extras.getInt("app_code");
        boolean firstTime = extras.getBoolean("first_time");

        try {
            AppDescriptionExtended extended = AppDescriptionExtendedStorage.get(appCode);
            // A record exists only after an earlier successful fetch, so on the very first fetch
            // there is nothing to mark as updating.
            if (extended != null) {
                extended.setStatus("UPDATING_DESCRIPTION");
                extended.setStatusUpdatedAt(new Date());
                AppDescriptionExtendedStorage.put(extended);
            }

            AppDescription appDescription = ServiceCommonProxy.appDescription(appCode, firstTime);
            // The fetched record replaces the stored one whole, with its version taken from the
            // parsed description and its status set straight to "IDLE".
            AppDescriptionExtended newExtended = new AppDescriptionExtended(appCode, appDescription,
                    new Date(), appDescription.getVersion(), "IDLE", new Date());

            AppDescriptionExtendedStorage.put(newExtended);
        }
        catch (JsonServiceClient.JsonClientException ex){
            AppDescriptionExtended extended = AppDescriptionExtendedStorage.get(appCode);
            if (extended != null) {
                extended.setStatus("IDLE");
                extended.setStatusUpdatedAt(new Date());
                AppDescriptionExtendedStorage.put(extended);
            }

            Bundle resultData = new Bundle();
            resultData.putInt("_status", 101);

            return resultData;
        }
        catch (Throwable ex) {
            // The same failure is reported to two analytics accounts.
            GoogleAnalyticsHelper.trackException(GoogleAnalyticsHelper.getDraftsGoogleAnalyticsAccountId(), "AppDescription ERROR: receive/store/parse", ex, true);
            GoogleAnalyticsHelper.trackException(GoogleAnalyticsHelper.getGoogleAnalyticsAccountId(), "AppDescription ERROR: receive/store/parse", ex, true);

            AppDescriptionExtended extended = AppDescriptionExtendedStorage.get(appCode);
            if (extended != null) {
                extended.setStatus("IDLE");
                extended.setStatusUpdatedAt(new Date());
                AppDescriptionExtendedStorage.put(extended);
            }

            // The exception is rethrown only after the status has been reset, so a failed fetch
            // does not leave the record stuck in "UPDATING_DESCRIPTION".
            throw ex;
        }

        return Bundle.EMPTY;
    }
}
