/*
 * Runs EventsActivity for module 5 under Robolectric. One test checks that the list loads events
 * in pages as it is scrolled and that a tap opens EventDetailsActivity for that event. The other
 * checks that a failed first download shows the generic network error. open() starts the activity
 * with the app code and module id extras, and shown() reaches into the layout by position.
 */
package com.dravodex.adianteapps.lib.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionExtended;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;
import com.dravodex.adianteapps.lib.events.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    private EventsActivity open(int appCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class)
                .putExtra(AppModuleStartBaseActivity.EXTRA_APP_CODE, appCode)
                .putExtra(AppModuleStartBaseActivity.EXTRA_APP_MODULE_ID, 5);
        return Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
    }

    /**
     * Depends on the layout's nesting: the activity's root view, then its child at the given
     * index, then that child's first child. Index 1 gives the event list.
     */
    private static <T extends View> T shown(EventsActivity activity, int index) {
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (T) ((ViewGroup) screen.getChildAt(index)).getChildAt(0);
    }

    @Test
    public void futureEventsArePagedAndATapOpensTheirDetails() throws Exception {
        StubServer.fetchApp(1);
        EventsActivity activity = open(1);
        ListView list = shown(activity, 1);
        // The first page holds 40 events, starting at event 11 with a start date after now, so
        // only future events are listed.
        StubServer.waitFor(() -> list.getCount() == 40);
        Date now = new Date();
        assertEquals(11, ((Event) list.getItemAtPosition(0)).getId());
        assertTrue(((Event) list.getItemAtPosition(0)).getStartDate().after(now));

        // Selecting the last loaded row brings in the next page, up to 50 rows ending with event
        // 60; ids 11 to 60 make exactly 50.
        list.setSelection(39);
        StubServer.waitFor(() -> list.getCount() == 50);
        assertEquals(60, ((Event) list.getItemAtPosition(49)).getId());

        // Clicks the first visible row with its event id; the started intent then builds the
        // details activity, which must show that event's title and place.
        int position = list.getFirstVisiblePosition();
        Event event = (Event) list.getItemAtPosition(position);
        list.performItemClick(list.getChildAt(0), position, event.getId());
        Intent details = shadowOf(activity).getNextStartedActivity();
        EventDetailsActivity detailsActivity = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();
        assertEquals(event.getTitle(), ((TextView) detailsActivity.findViewById(R.id.event_details_title)).getText());
        assertEquals(event.getPlace(), ((TextView) detailsActivity.findViewById(R.id.event_details_place)).getText());
    }

    @Test
    public void aFailingFirstDownloadShowsTheNetworkError() throws Exception {
        // This test builds its own app instead of calling fetchApp: a description for app code 77
        // whose module 5 points its version and data services at module 99's URLs, whose download
        // is meant to fail.
        StubServer.start();
        Configuration.setContext(RuntimeEnvironment.getApplication());
        String services = StubServer.URL + "/services/modules/99/";
        // The JSON uses single quotes, which org.json accepts; AppDescription.parse then reads it
        // from FileStorage under the name it was stored with.
        String description = "{'code':1,'data':{'version':1,'modules':[{'id':5,'title':'Events','custom_parameters':"
                + "{'version_service_url':'" + services + "version','data_service_url':'" + services + "data'}}]}}";
        FileStorage.put("broken.json", new ByteArrayInputStream(description.getBytes()));
        AppDescriptionExtendedStorage.put(new AppDescriptionExtended(77, AppDescription.parse("broken.json"), new Date(), 1, "IDLE", new Date()));

        EventsActivity activity = open(77);
        // Waits for any toast, then checks that it is the generic network error and that the
        // second view in the first section, beside the one shown() returns, is GONE.
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.generic_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((ViewGroup) shown(activity, 0).getParent()).getChildAt(1).getVisibility());
    }
}
