package com.dravodex.adianteapps.lib.events.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.list.BaseListItemView;
import com.dravodex.adianteapps.lib.events.model.Event;

import java.text.DateFormat;

/**
 * An event's row: its title, date and place.
 */
public class EventListItemView extends BaseListItemView {

	private TextView titleView;
	private TextView dateView;
	private TextView placeView;

	public EventListItemView(Context context, String _tableThemePath) {
		super(context, _tableThemePath);
		showCustomDisclosureIndicator();

		View.inflate(context, R.layout.event_list_item, baseListItemMainContainer);
		titleView = (TextView) findViewById(R.id.event_list_item_title);
		dateView = (TextView) findViewById(R.id.event_list_item_date);
		placeView = (TextView) findViewById(R.id.event_list_item_place);

		applyListItemTheme();
		DynamicTheme.configureTextView(titleView, tableThemePath, ".cell.colorset.title", Color.BLACK, Color.WHITE);
	}

	public void fillItem(Event event) {
		titleView.setText(event.getTitle());
		dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(event.getStartDate()));
		placeView.setText(event.getPlace());
	}
}
