package com.dravodex.adianteapps.lib.core.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.json.JSONObjectWrapper;

import org.json.JSONObject;

/**
 * Colours and numbers of the shown app's theme, found under table path + key (for example
 * "table1" + ".cell.colorset.title.normal"). A value that the theme lacks, or can't read, gives the
 * caller's default.
 */
public class DynamicTheme {

	private static JSONObjectWrapper theme = new JSONObjectWrapper(new JSONObject());

	/**
	 * Module screens and menu views call this with the description that they show.
	 */
	public static void setAppDescription(AppDescription appDescription) {
		theme = new JSONObjectWrapper(appDescription.getTheme());
	}

	public static int getColor(String tablePath, String key, int defaultColor) {
		String color = theme.getString(tablePath + key);
		try {
			return (color == null) ? defaultColor : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}

	public static double getDouble(String tablePath, String key, double defaultValue) {
		Double value = theme.getDouble(tablePath + key);
		return (value == null) ? defaultValue : value;
	}

	/**
	 * The text takes key + ".normal", and key + ".highlighted" while pressed or selected.
	 */
	public static void configureTextView(TextView textView, String tablePath, String key, int normalColor, int highlightedColor) {
		int highlighted = getColor(tablePath, key + ".highlighted", highlightedColor);
		textView.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_selected }, {} },
				new int[] { highlighted, highlighted, getColor(tablePath, key + ".normal", normalColor) }));
	}

	/**
	 * A background of key + ".normal", and key + ".highlighted" while pressed, with the corners
	 * rounded by cornerRadius pixels.
	 */
	public static Drawable stateBackground(String tablePath, String key, int normalColor, int highlightedColor, int cornerRadius) {
		PaintDrawable normal = new PaintDrawable(getColor(tablePath, key + ".normal", normalColor));
		PaintDrawable highlighted = new PaintDrawable(getColor(tablePath, key + ".highlighted", highlightedColor));
		normal.setCornerRadius(cornerRadius);
		highlighted.setCornerRadius(cornerRadius);
		return DrawableUtils.stateListDrawable(normal, highlighted);
	}
}
