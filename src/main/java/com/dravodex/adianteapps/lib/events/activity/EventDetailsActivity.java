package com.dravodex.adianteapps.lib.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.events.model.Event;

import java.text.DateFormat;

/**
 * One event's details: its title, date, place and description.
 */
public class EventDetailsActivity extends AppModuleStartBaseActivity {

	public static final String EXTRA_EVENT = "event";

	public static void start(Context context, int appCode, int appModuleId, Event event, Bundle options) {
		Intent intent = new Intent(context, EventDetailsActivity.class);
		intent.putExtra(EXTRA_APP_CODE, appCode);
		intent.putExtra(EXTRA_APP_MODULE_ID, appModuleId);
		intent.putExtra(EXTRA_EVENT, event);
		context.startActivity(intent, options);
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);

		Event event = (Event) getIntent().getSerializableExtra(EXTRA_EVENT);

		View details = View.inflate(this, R.layout.event_details, appModuleBaseActivityMainContainer);
		((TextView) details.findViewById(R.id.event_details_title)).setText(event.getTitle());
		((TextView) details.findViewById(R.id.event_details_date)).setText(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(event.getStartDate()));
		((TextView) details.findViewById(R.id.event_details_place)).setText(event.getPlace());
		((TextView) details.findViewById(R.id.event_details_description)).setText(event.getDescription());
	}
}
