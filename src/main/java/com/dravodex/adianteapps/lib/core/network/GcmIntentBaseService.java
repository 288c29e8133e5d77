/*
 * Turns an incoming push intent that carries a "message" extra into a system notification. The
 * notification vibrates, plays a sound and cancels itself when tapped. It takes its icons and
 * title from the abstract methods that a subclass supplies. Tapping it opens
 * ShowNotificationActivity with the same message. The wakeful intent is completed in finally on
 * every path, even when there is no message or building the notification throws.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.dravodex.adianteapps.lib.core.activity.ShowNotificationActivity;
import com.dravodex.adianteapps.lib.core.helper.Configuration;

public abstract class GcmIntentBaseService extends IntentService {
    
    public abstract int getNotificationsSmallIconResource();
    public abstract Bitmap getNotificationsLargeIconBitmap();
    public abstract String getNotificationsTitle();
    
    public GcmIntentBaseService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The application context is handed to Configuration before any other work.
            Configuration.setContext(getApplicationContext());

            // Intents with no extras or no "message" string post nothing, but still reach the
            // finally block.
            if (intent != null && intent.getExtras() != null && intent.getExtras().getString("message") != null) {
                String message = intent.getExtras().getString("message");

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                                .setAutoCancel(true)
                                .setSmallIcon(getNotificationsSmallIconResource())
                                .setLargeIcon(getNotificationsLargeIconBitmap())
                                .setContentTitle(getNotificationsTitle())
                                .setContentText(message);

                Intent showMessageIntent = new Intent(this, ShowNotificationActivity.class);
                showMessageIntent.putExtra("message", message);
                // Intent equality ignores extras but compares the action. A unique action keeps
                // each PendingIntent separate, so FLAG_UPDATE_CURRENT cannot overwrite the message
                // of an earlier, still visible notification.
                showMessageIntent.setAction(Long.toString(System.currentTimeMillis()));

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showMessageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is the current time in milliseconds cast to int, which keeps only the low
                // 32 bits. Two messages therefore get different ids and show side by side, unless
                // they arrive in the same millisecond.
                mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        } catch (Throwable ex) {
        } finally {
            // Runs in finally so the wakeful intent is completed even when an error above was
            // swallowed.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
