/*
 * Base for the library's background jobs. startHelper builds an intent from Configuration's
 * context with the caller's extras and an optional ResultReceiver, then starts the service.
 * IntentService then calls onHandleIntent for one intent at a time on its worker thread. The
 * subclass's onExecuteService works from those extras, and whatever it returns or throws becomes
 * the reply.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

/**
 * Runs onExecuteService for each intent on the service's own thread and sends the result bundle to
 * the caller's ResultReceiver, with RESULT_CODE_OK, or RESULT_CODE_ERROR when it throws.
 */
public abstract class BaseService extends IntentService {

    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final int RESULT_CODE_OK = 1;
    public static final int RESULT_CODE_ERROR = 2;

    public BaseService() {
        // The name given to the IntentService worker thread.
        super("AdianteAppsService");
    }

    protected abstract Bundle onExecuteService(Bundle extras) throws Throwable;

    /**
     * Configuration's context must already be set, or there is no context to start from.
     */
    protected static void startHelper(Class<? extends BaseService> serviceClass, Bundle extras, ResultReceiver resultReceiver) {
        Context context = Configuration.getContext();
        Intent intent = new Intent(context, serviceClass);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set so onExecuteService can use Configuration helpers from the service's own context.
        Configuration.setContext(getApplicationContext());

        Bundle extras = intent.getExtras();
        // Intents from startHelper always carry extras, since the receiver key is put even when
        // the receiver is null.
        ResultReceiver resultReceiver = extras.getParcelable(EXTRA_RESULT_RECEIVER);

        int resultCode;
        Bundle resultData;
        try {
            resultData = onExecuteService(extras);
            resultCode = RESULT_CODE_OK;
        } catch (Throwable ex) {
            Log.e(Configuration.TAG, getClass().getSimpleName() + " failed", ex);
            // A failure replies with an empty bundle, so receivers must check the result code
            // before reading data.
            resultData = Bundle.EMPTY;
            resultCode = RESULT_CODE_ERROR;
        }

        // With a null receiver the result is dropped and the job is fire-and-forget.
        if (resultReceiver != null) {
            resultReceiver.send(resultCode, resultData);
        }
    }
}
