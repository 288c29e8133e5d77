/*
 * Shows a paged list of upcoming events for one app module, read from local storage through the
 * shared EventsStorageManager while that manager refreshes the stored data from the network.
 * Creation runs in order: the module model first, then the list view, then the activity registers
 * as listener, starts the download and asks for the first page. Storage replies are applied only
 * when they match the latest request token and a retrieving Status, and a finished download
 * reloads the first page.
 */
package com.dravodex.adianteapps.lib.events.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.events.model.AppModuleEvents;
import com.dravodex.adianteapps.lib.events.model.Event;
import com.dravodex.adianteapps.lib.events.storagemanager.EventsStorageManager;
import com.dravodex.adianteapps.lib.events.view.EventListView;

import java.util.Date;
import java.util.List;

public class EventsActivity extends AppModuleStartBaseActivity implements EventsStorageManager.EventsStorageManagerListener, EventListView.EventListViewListener {
    /**
     * Every query asks for this many events; the first page uses offset 0 and later pages use the
     * offset the list view supplies.
     */
    public static int EventsActivity_EVENTS_PER_PAGE = 40;

    /**
     * Idle permits a new page request; the two retrieving states tell the success callback whether
     * to replace the list or append to it.
     */
    private enum Status {
        Idle,
        RetrievingFirstPage,
        RetrievingNewPage
    }

    private EventListView eventListView;

    private EventsStorageManager eventsStorageManager;
    private AppModuleEvents appModuleEvents;

    private Status status = Status.Idle;
    /**
     * Token of the latest storage query; replies carrying any other token belong to superseded
     * queries and are ignored.
     */
    private int storageManagerAsyncToken = 0;

    /**
     * Set once when the activity is created, so every page, including reloads after a download, is
     * queried from the same date.
     */
    private Date referenceDate = new Date();

    @Override
    protected void onPreCreateActivity(Bundle savedInstanceState) {
        super.onPreCreateActivity(savedInstanceState);

        appModuleEvents = new AppModuleEvents(this.appModule);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);

        buildUi();
    }

    @Override
    protected void onPostCreateActivity(Bundle savedInstanceState) {
        super.onPostCreateActivity(savedInstanceState);

        eventsStorageManager = EventsStorageManager.getInstance();
        eventsStorageManager.registerListener(this);

        // If this module's download is already running, the spinner is shown now, since its start
        // callback may have fired before this listener was registered.
        if (eventsStorageManager.isDataDownloading(this.appModuleId)) {
            this.onUpdateDataStarted(this.appModuleId);
        }

        eventsStorageManager.startDownloadData(this.appModuleId, appModuleEvents.getVersionServiceUrl(), appModuleEvents.getDataServiceUrl());
        startRetrievingFirstPage();
    }

    @Override
    protected void onDestroy() {
        // The manager is only set in onPostCreateActivity, so it can still be null here.
        if (eventsStorageManager != null) {
            eventsStorageManager.unregisterListener(this);
        }

        super.onDestroy();
    }

    private void buildUi() {
        eventListView = new EventListView(this, this);
        this.appModuleBaseActivityMainContainer.addView(eventListView);
    }

    /**
     * No status check: the new token supersedes any pending page request, whose reply is then
     * dropped, and the list is rebuilt from offset 0.
     */
    private void startRetrievingFirstPage() {
        status = Status.RetrievingFirstPage;

        storageManagerAsyncToken = eventsStorageManager.asyncGetFutureEvents(this.appModuleId, referenceDate, 0, EventsActivity_EVENTS_PER_PAGE);
    }

    private void startRetrievingNewPage(int offset) {
        // A request made while any query is pending is ignored, e.g. asking for offset 40 again
        // while that page is still loading.
        if (status == Status.Idle) {
            status = Status.RetrievingNewPage;
            storageManagerAsyncToken = eventsStorageManager.asyncGetFutureEvents(this.appModuleId, referenceDate, offset, EventsActivity_EVENTS_PER_PAGE);
        }
    }

    @Override
    public void onGetFutureEventsOk(int token, int appModuleId, List<Event> eventList, boolean thereAreMore) {
        if (token == storageManagerAsyncToken && appModuleId == this.appModuleId && (status == Status.RetrievingFirstPage || status == Status.RetrievingNewPage)) {
            if (status == Status.RetrievingFirstPage) {
                eventListView.replaceEvents(eventList, thereAreMore);
            } else {
                if (status == Status.RetrievingNewPage) {
                    eventListView.addMoreEvents(eventList, thereAreMore);
                }
            }

            status = Status.Idle;
        }
    }

    @Override
    public void onGetFutureEventsError(int token, int appModuleId) {
        if (token == storageManagerAsyncToken && appModuleId == this.appModuleId && (status == Status.RetrievingFirstPage || status == Status.RetrievingNewPage)) {
            // Returning to Idle lets the list view request the page again; the list already shown
            // is left unchanged.
            status = Status.Idle;

            Log.e(Configuration.TAG, "EventsActivity: Error retrieving events from local storage");
        }
    }

    @Override
    public void onUpdateDataStarted(int appModuleId) {
        if (appModuleId == this.appModuleId) {
            actionBar.showSpinningWheel(null);
        }
    }

    @Override
    public void onUpdateDataFinished(int appModuleId) {
        if (appModuleId == this.appModuleId) {
            actionBar.hideSpinningWheel();

            startRetrievingFirstPage();
        }
    }

    @Override
    public void onUpdateDataError(int appModuleId) {
        if (appModuleId == this.appModuleId) {
            actionBar.hideSpinningWheel();

            // The toast appears only if this module has no downloaded data yet; otherwise the
            // stored events stay on screen and the error is silent.
            if (eventsStorageManager != null && !eventsStorageManager.hasDataDownloaded(appModuleId)) {
                Toast.makeText(EventsActivity.this, R.string.generic_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventClicked(Event event) {
        EventDetailsActivity.start(this, appCode, appModuleId, event, null);
    }

    @Override
    public void onMoreEventsRequested(int offset) {
        startRetrievingNewPage(offset);
    }
}
