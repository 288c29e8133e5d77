package com.dravodex.adianteapps.lib.core.model.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values on dotted paths such as "media$group.yt$duration.seconds". Every getter answers null
 * when a step of the path is missing or holds another type.
 */
public class JSONObjectWrapper {

	private JSONObject jsonObject;

	public JSONObjectWrapper(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String getString(String path) {
		Object value = get(path);
		return (value == null) ? null : value.toString();
	}

	public JSONArray getJsonArray(String path) {
		Object value = get(path);
		return (value instanceof JSONArray) ? (JSONArray) value : null;
	}

	/**
	 * A numeric string, as GData sends durations, reads as its number.
	 */
	public Double getDouble(String path) {
		Object value = get(path);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return (value instanceof String) ? Double.valueOf((String) value) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Object get(String path) {
		String[] steps = path.split("\\.");
		JSONObject current = jsonObject;
		for (int i = 0; i < steps.length - 1 && current != null; i++) {
			current = current.optJSONObject(steps[i]);
		}
		if (current == null || current.isNull(steps[steps.length - 1])) {
			return null;
		}
		return current.opt(steps[steps.length - 1]);
	}
}
