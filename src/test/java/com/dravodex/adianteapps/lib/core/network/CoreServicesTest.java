/*
 * Runs the core background services against the stub server under Robolectric and checks what they
 * leave behind: stored app descriptions, the result code and bundle sent to a ResultReceiver, a
 * registration read back from the server's files, and a posted notification. Each service test
 * starts a service through its static start method, has StubServer.runStartedService run it, and
 * then reads the outcome from the receiver fields or from storage. setUp starts the stub server
 * and gives Configuration the application before every test, so the services have a context when
 * they run.
 */
package com.dravodex.adianteapps.lib.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.activity.ShowNotificationActivity;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionExtended;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    /**
     * Concrete push service that the notification test hands intents to; its getters supply a
     * stock small icon, no large icon, and the notification title.
     */
    public static class PushService extends GcmIntentBaseService {
        public int getNotificationsSmallIconResource() { return android.R.drawable.ic_dialog_info; }
        public Bitmap getNotificationsLargeIconBitmap() { return null; }
        public String getNotificationsTitle() { return "Example"; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private int resultCode;
    private Bundle resultData;
    /**
     * With a null Handler, send() calls onReceiveResult directly on the sending thread, so the
     * last code and bundle are stored in the fields the assertions read.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            resultCode = code;
            resultData = data;
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Configuration.setContext(app);
    }

    @Test
    public void appDescriptionServiceStoresTheDescription() throws Exception {
        // The request for app code 1 is run by the next line, and the assertions depend on that
        // run having finished.
        AppDescriptionService.start(1, true, receiver);
        StubServer.runStartedService(AppDescriptionService.class);

        assertEquals(BaseService.RESULT_CODE_OK, resultCode);
        // Reads back what the service stored for app code 1: status IDLE, version 3, and module 5
        // titled Events.
        AppDescriptionExtended stored = AppDescriptionExtendedStorage.get(1);
        assertEquals("IDLE", stored.getStatus());
        assertEquals(3, stored.getVersion());
        assertEquals("Events", stored.getAppDescription().getAppModule(5).getTitle());
    }

    @Test
    public void aServerErrorAnswersStatus101AndLeavesTheRecordIdle() throws Exception {
        // fetchApp(1) fills storage with app 1's description, which is reused to build a record
        // for code 999 in status UPDATING_DESCRIPTION, so the test can see that status reset.
        StubServer.fetchApp(1);
        AppDescriptionExtended stored = AppDescriptionExtendedStorage.get(1);
        AppDescriptionExtendedStorage.put(new AppDescriptionExtended(999, stored.getAppDescription(), new Date(), 3, "UPDATING_DESCRIPTION", new Date()));

        AppDescriptionService.start(999, false, receiver);
        StubServer.runStartedService(AppDescriptionService.class);

        // The result code is still OK on a server error; the failure shows up as _status 101 in
        // the bundle, and the stored record goes back to IDLE.
        assertEquals(BaseService.RESULT_CODE_OK, resultCode);
        assertEquals(101, resultData.getInt("_status"));
        assertEquals("IDLE", AppDescriptionExtendedStorage.get(999).getStatus());
    }

    @Test
    public void theRegistrationIdReachesTheServer() throws Exception {
        // Installs a package named com.google.android.gms in the shadow package manager so the
        // Play Services check can pass; the next test leaves it out to take the other path.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);

        SendNotificationsAndroidDeviceInfoService.start("sender-1", 1, receiver);
        StubServer.runStartedService(SendNotificationsAndroidDeviceInfoService.class);

        // StubServer.start() returns the server's data directory, where registrations.json is read
        // from; it must contain the GCM registration id for sender-1 and the device id.
        String registrations = new String(Files.readAllBytes(new File(StubServer.start(), "registrations.json").toPath()));
        assertTrue(registrations.contains(GoogleCloudMessaging.getInstance(app).register("sender-1")));
        assertTrue(registrations.contains(Configuration.getDeviceId()));
    }

    @Test
    public void withoutPlayServicesNothingIsSent() throws Exception {
        SendNotificationsAndroidDeviceInfoService.start("sender-2", 2, receiver);
        StubServer.runStartedService(SendNotificationsAndroidDeviceInfoService.class);

        File registrations = new File(StubServer.start(), "registrations.json");
        assertEquals(BaseService.RESULT_CODE_OK, resultCode);
        // Passes if the file is absent or holds no entry for app code 2; another test may have
        // written the file for app code 1, so only this app code is checked.
        assertFalse(registrations.exists() && new String(Files.readAllBytes(registrations.toPath())).contains("\"app_code\": 2"));
    }

    @Test
    public void aPushWithAMessagePostsANotificationThatShowsIt() throws Exception {
        // The receiver turns the RECEIVE broadcast into a started-service intent for this package,
        // and that intent is then delivered to PushService by hand.
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Doors open at 8"));
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), push.getPackage());
        Robolectric.buildIntentService(PushService.class, push).create().handleIntent();
        // A second, empty intent must not post anything, because the size check below expects
        // exactly one notification.
        Robolectric.buildIntentService(PushService.class, new Intent()).create().handleIntent();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's PendingIntent wraps an intent for ShowNotificationActivity; building
        // the activity from that intent shows the message as the content view's first child.
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ShowNotificationActivity.class.getName(), opened.getComponent().getClassName());

        ShowNotificationActivity activity = Robolectric.buildActivity(ShowNotificationActivity.class, opened).setup().get();
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Doors open at 8", shown.getText().toString());
    }
}
