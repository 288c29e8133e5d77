/*
 * Runs the example app once under Robolectric, against the stub server, and prints what each
 * screen shows. The steps must come in this order. The stub server and Configuration's context
 * come first, because service starts and the URLs below depend on them. App 1's description is
 * fetched and stored next, since menus, module screens and image data are all looked up from it.
 * Menus 1 to 4 are then built as bare views, and the YouTube and events modules are opened as full
 * screens through intents. The images module is downloaded before its pager is shown. Last, a push
 * is received and turned into a posted notification.
 */
package com.dravodex.adianteapps.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.network.AppDescriptionService;
import com.dravodex.adianteapps.lib.core.network.GcmBroadcastReceiver;
import com.dravodex.adianteapps.lib.core.network.GcmIntentBaseService;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;
import com.dravodex.adianteapps.lib.events.activity.EventsActivity;
import com.dravodex.adianteapps.lib.images.storagemanager.ImagesStorageManager;
import com.dravodex.adianteapps.lib.images.view.ImageViewPagerView;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;
import com.dravodex.adianteapps.lib.menu.view.bigimagegrid.MenuBigImageGridView;
import com.dravodex.adianteapps.lib.menu.view.bigimagelist.MenuBigImageListView;
import com.dravodex.adianteapps.lib.menu.view.fullimage.MenuFullImageView;
import com.dravodex.adianteapps.lib.menu.view.list.MenuListView;
import com.dravodex.adianteapps.lib.youtube.activity.YoutubeActivity;
import com.dravodex.adianteapps.lib.youtube.network.proxy.YoutubeApiProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The example app, with Robolectric as its Android host: it fetches the example app's description
 * from the stub server, shows its menus, its YouTube, events and images modules, and receives a
 * push. It prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // a screen dense enough for the videos' big thumbnails, which the stub server serves
public class Example {

    /** The app's push service: the library posts the notification, the app gives icon and title. */
    public static class ExamplePushService extends GcmIntentBaseService {
        /**
         * A platform drawable is used, so the example needs no icon resource of its own.
         */
        public int getNotificationsSmallIconResource() { return android.R.drawable.stat_notify_chat; }
        public Bitmap getNotificationsLargeIconBitmap() { return null; }
        public String getNotificationsTitle() { return "Adiante Example"; }
    }

    /**
     * Robolectric's application serves three purposes: it is the context for Configuration and the
     * receiver, and its shadows report the services started and the notifications posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Started before anything reads StubServer.URL or makes a request.
        StubServer.start();
        // Must be set before the service start below, because BaseService.startHelper builds its
        // intent from Configuration.getContext().
        Configuration.setContext(app);
        // The YouTube proxy's base URL is a writable static, so the videos feed requests go to the
        // stub server.
        YoutubeApiProxy.YOUTUBE_API_BASE_URL = StubServer.URL + "/feeds/api";

        // Robolectric only records a started service and doesn't run it, so the next line runs it.
        AppDescriptionService.start(1, true, null);
        StubServer.runStartedService(AppDescriptionService.class);
        // The menus and module screens below all read this stored description; a missing entry
        // here would stop them.
        AppDescription description = AppDescriptionExtendedStorage.get(1).getAppDescription();
        System.out.println("App 1, version " + description.getVersion() + ", stored as " + AppDescriptionExtendedStorage.get(1).getStatus());

        // Taps only print the module id; nothing navigates.
        MenuBaseView.MenuBaseViewListener listener = new MenuBaseView.MenuBaseViewListener() {
            public void onMenuItemClicked(int appModuleId) {
                System.out.println("  tapped module " + appModuleId);
            }
        };
        // Modules 1 to 4 are each read as a menu.
        for (int menuId = 1; menuId <= 4; menuId++) {
            AppModuleMenu menu = new AppModuleMenu(description.getAppModule(menuId));
            // Each menu gets its own freshly set-up host activity, so no view is shared between
            // screens.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The view is chosen by the menu type string; any type other than the three named
            // falls through to the full-image view.
            MenuBaseView view = "LIST".equals(menu.getMenuType()) ? new MenuListView(host, menu, listener)
                    : "BIG_IMAGE_LIST".equals(menu.getMenuType()) ? new MenuBigImageListView(host, menu, listener)
                    : "BIG_IMAGE_GRID".equals(menu.getMenuType()) ? new MenuBigImageGridView(host, menu, listener)
                    : new MenuFullImageView(host, menu, listener);
            host.setContentView(view);
            // Items may fill in after the view is attached, so printing waits until some text
            // shows.
            StubServer.waitFor(() -> texts(view).length() > 0);
            System.out.println(menu.getMenuType() + " menu \"" + menu.getTitle() + "\": " + texts(view));
        }

        // Module 7 is opened as a full screen; AppModuleStartBaseActivity finds it in the
        // description stored above, and would close the screen if it were missing.
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, moduleIntent(YoutubeActivity.class, 7)).setup().get();
        // The list is found by walking the layout that AppModuleStartBaseActivity.onCreateActivity
        // builds.
        AbsListView videos = shownList(youtube);
        StubServer.waitFor(() -> videos.getCount() > 0);
        // getChildAt(0) is the first row the list has laid out, not the first adapter item.
        System.out.println("YouTube \"Our videos\": " + videos.getCount() + " videos shown, first: " + texts(videos.getChildAt(0)));

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, moduleIntent(EventsActivity.class, 5)).setup().get();
        AbsListView eventList = shownList(events);
        StubServer.waitFor(() -> eventList.getCount() > 0);
        System.out.println("Events: " + eventList.getCount() + " future events shown, first: " + texts(eventList.getChildAt(0)));

        ImagesStorageManager images = ImagesStorageManager.getInstance();
        images.startDownloadData(6, StubServer.URL + "/services/modules/6/version", StubServer.URL + "/services/modules/6/data");
        // Data counts as ready only once it is downloaded and no download for module 6 is still
        // running.
        StubServer.waitFor(() -> images.hasDataDownloaded(6) && !images.isDataDownloading(6));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewPagerView pager = new ImageViewPagerView(host, 6, 30);
        host.setContentView(pager);
        // The pager's first bitmap appears after loading, so the size is printed only when it is
        // there.
        StubServer.waitFor(() -> pager.getShownBitmap() != null);
        System.out.println("Images: showing \"" + pager.getShownImage().getTitle() + "\", a " + pager.getShownBitmap().getWidth() + "x" + pager.getShownBitmap().getHeight() + " picture");

        // The receiver copies this intent, points it at the app's own package and starts the push
        // service, which Robolectric records instead of running.
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Doors open at 8"));
        // The recorded intent is taken and ExamplePushService is run on it by hand.
        Robolectric.buildIntentService(ExamplePushService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Every notification the service posted is printed, by title and text.
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Push notification: " + shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
    }

    /**
     * Carries the two extras that AppModuleStartBaseActivity.onCreate reads; the app code is
     * always 1 here.
     */
    private Intent moduleIntent(Class<? extends AppModuleStartBaseActivity> screen, int appModuleId) {
        return new Intent(app, screen).putExtra(AppModuleStartBaseActivity.EXTRA_APP_CODE, 1)
                .putExtra(AppModuleStartBaseActivity.EXTRA_APP_MODULE_ID, appModuleId);
    }

    /** The list in a module screen's main container, below its bar. */
    private static AbsListView shownList(Activity screen) {
        // android.R.id.content holds the root passed to setContentView, which is the vertical
        // LinearLayout of a module screen.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Index 0 is the action bar and index 1 is the main container; the list is taken to be the
        // container's first child.
        return (AbsListView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    /** The texts that a view shows, in order, separated by " | ". */
    private static String texts(View view) {
        // A TextView gives its own text; a group joins its children's non-empty texts. For
        // example, a group of TextView "A", an empty TextView and a group holding "B" gives "A |
        // B".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test in the condition makes any view that is neither text nor group give
        // "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(child);
            }
        }
        return texts.toString();
    }
}
