package com.dravodex.adianteapps.lib.events.storagemanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.dravodex.adianteapps.lib.core.helper.CustomAsyncTask;
import com.dravodex.adianteapps.lib.core.model.BaseModel;
import com.dravodex.adianteapps.lib.core.storagemanager.ModuleDataStorageManager;
import com.dravodex.adianteapps.lib.events.model.Event;
import com.dravodex.adianteapps.lib.events.network.proxy.ServiceEventsProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The events of every events module, downloaded from the module's services and kept in SQLite.
 */
public class EventsStorageManager extends ModuleDataStorageManager<EventsStorageManager.EventsStorageManagerListener> {

	public interface EventsStorageManagerListener extends ModuleDataStorageManager.ModuleDataListener {
		public void onGetFutureEventsOk(int token, int appModuleId, List<Event> eventList, boolean thereAreMore);
		public void onGetFutureEventsError(int token, int appModuleId);
	}

	private static EventsStorageManager instance;

	private EventsStorageManager() {
		super("events", "CREATE TABLE IF NOT EXISTS events (module_id INTEGER NOT NULL, id INTEGER NOT NULL, title TEXT, description TEXT, place TEXT, start_date INTEGER NOT NULL, PRIMARY KEY (module_id, id))");
	}

	public static synchronized EventsStorageManager getInstance() {
		if (instance == null) {
			instance = new EventsStorageManager();
		}
		return instance;
	}

	@Override
	protected DataPage downloadPage(String dataServiceUrl, String downloadType, int currentDataVersion, String lastUpdatedAt, int offset) throws Throwable {
		ServiceEventsProxy.DownloadResult result = ServiceEventsProxy.download(dataServiceUrl, downloadType, currentDataVersion, lastUpdatedAt, offset);
		return new DataPage(result.eventList, result.totalItems);
	}

	@Override
	protected ContentValues itemValues(BaseModel item) {
		Event event = (Event) item;
		ContentValues values = new ContentValues();
		values.put("id", event.getId());
		values.put("title", event.getTitle());
		values.put("description", event.getDescription());
		values.put("place", event.getPlace());
		values.put("start_date", event.getStartDate().getTime());
		return values;
	}

	/**
	 * Answers the listeners with count of the module's events from referenceDate on, in date order,
	 * skipping the first offset of them, and whether more follow.
	 */
	public int asyncGetFutureEvents(final int appModuleId, final Date referenceDate, final int offset, final int count) {
		return new CustomAsyncTask<Void, List<Event>>() {
			@Override
			protected List<Event> executeInBackground(Void input) throws Throwable {
				List<Event> eventList = new ArrayList<Event>();
				Cursor cursor = getDatabase().rawQuery(
						"SELECT id, title, description, place, start_date FROM events WHERE module_id = ? AND start_date >= ? ORDER BY start_date, id LIMIT ? OFFSET ?",
						new String[] { Integer.toString(appModuleId), Long.toString(referenceDate.getTime()), Integer.toString(count + 1), Integer.toString(offset) });
				try {
					while (cursor.moveToNext()) {
						eventList.add(new Event(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), new Date(cursor.getLong(4))));
					}
				} finally {
					cursor.close();
				}
				return eventList;
			}

			@Override
			protected void onOk(int token, Void input, List<Event> eventList) {
				boolean thereAreMore = eventList.size() > count;
				List<Event> page = thereAreMore ? eventList.subList(0, count) : eventList;
				for (EventsStorageManagerListener listener : new ArrayList<EventsStorageManagerListener>(listeners)) {
					listener.onGetFutureEventsOk(token, appModuleId, page, thereAreMore);
				}
			}

			@Override
			protected void onError(int token, Void input, Throwable e) {
				for (EventsStorageManagerListener listener : new ArrayList<EventsStorageManagerListener>(listeners)) {
					listener.onGetFutureEventsError(token, appModuleId);
				}
			}
		}.executeAsync(null);
	}
}
