/*
 * Shows a push's "message" extra as one padded text view.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from a push notification: shows the push's "message" extra.
 */
public class ShowNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView messageView = new TextView(this);
		// 16 dp is turned into pixels; at xhdpi the density is 2, so the padding is 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		messageView.setPadding(padding, padding, padding, padding);
		// A missing extra gives null, which shows as empty text.
		messageView.setText(getIntent().getStringExtra("message"));
		setContentView(messageView);
	}
}
