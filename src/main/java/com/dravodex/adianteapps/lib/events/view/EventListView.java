package com.dravodex.adianteapps.lib.events.view;

import android.content.Context;
import android.view.View;

import com.dravodex.adianteapps.lib.core.view.list.BaseListView;
import com.dravodex.adianteapps.lib.events.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The events shown so far, a row each. Reaching the end while more follow asks the listener for
 * them, from the shown count on.
 */
public class EventListView extends BaseListView {

	public interface EventListViewListener {
		public void onEventClicked(Event event);
		public void onMoreEventsRequested(int offset);
	}

	public static final String EventListView_THEME_TABLE = "table1";

	private List<Event> eventList = new ArrayList<Event>();
	private boolean thereAreMore = false;
	private EventListViewListener eventListViewListener;

	public EventListView(Context context, EventListViewListener _eventListViewListener) {
		super(context, EventListView_THEME_TABLE);
		eventListViewListener = _eventListViewListener;
		configureListView();
	}

	public void replaceEvents(List<Event> events, boolean _thereAreMore) {
		eventList = new ArrayList<Event>(events);
		thereAreMore = _thereAreMore;
		refreshItems();
	}

	public void addMoreEvents(List<Event> events, boolean _thereAreMore) {
		eventList.addAll(events);
		thereAreMore = _thereAreMore;
		refreshItems();
	}

	@Override
	protected int getItemCount() {
		return eventList.size();
	}

	@Override
	protected Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	protected long getItemId(int position) {
		return eventList.get(position).getId();
	}

	@Override
	protected View getItemViewInstance() {
		return new EventListItemView(getContext(), EventListView_THEME_TABLE);
	}

	@Override
	protected void fillItem(View view, int position) {
		((EventListItemView) view).fillItem(eventList.get(position));
	}

	@Override
	protected boolean onScrollForMoreItems() {
		if (thereAreMore) {
			eventListViewListener.onMoreEventsRequested(eventList.size());
		}
		return thereAreMore;
	}

	@Override
	protected void onItemClicked(int position, View view) {
		eventListViewListener.onEventClicked(eventList.get(position));
	}
}
