/*
 * Background helpers for views: setting a drawable through the old setter, and building a drawable
 * that switches on the pressed and selected states.
 */
package com.dravodex.adianteapps.lib.core.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class DrawableUtils {

	@SuppressWarnings("deprecation")
	public static void setViewBackgroundDrawable(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * Shows pressedDrawable while the view is pressed or selected, normalDrawable otherwise.
	 */
	public static StateListDrawable stateListDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states all match. The empty entry matches
		// every state, so it must stay last, or the pressed and selected entries would never show.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		return stateListDrawable;
	}
}
