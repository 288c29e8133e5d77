package com.dravodex.adianteapps.lib.core.view.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The bar on top of a module screen: its title, and a spinning wheel while the screen loads.
 */
public class ActionBarView extends LinearLayout {

	private TextView titleView;
	private ProgressBar spinningWheel;
	private String title;

	public ActionBarView(Context context, String title) {
		super(context);
		this.title = title;
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.DKGRAY);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(title);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		spinningWheel = new ProgressBar(context);
		spinningWheel.setIndeterminate(true);
		spinningWheel.setVisibility(View.GONE);
		addView(spinningWheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A message, if given, stands in the title's place until the wheel hides.
	 */
	public void showSpinningWheel(String message) {
		spinningWheel.setVisibility(View.VISIBLE);
		if (message != null) {
			titleView.setText(message);
		}
	}

	public void hideSpinningWheel() {
		spinningWheel.setVisibility(View.GONE);
		titleView.setText(title);
	}
}
