package com.dravodex.adianteapps.lib.images.model;

import com.dravodex.adianteapps.lib.core.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Image extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String thumbUrl;
	private String url;
	private int listPosition;

	public Image(int id, String title, String thumbUrl, String url, int listPosition) {
		this.id = id;
		this.title = title;
		this.thumbUrl = thumbUrl;
		this.url = url;
		this.listPosition = listPosition;
	}

	public static Image parse(JSONObject imageJson) throws ModelException {
		try {
			return new Image(imageJson.getInt("id"), imageJson.optString("title"), imageJson.getString("thumb_url"),
					imageJson.getString("url"), imageJson.getInt("list_position"));
		} catch (JSONException e) {
			throw new ModelException(e);
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getListPosition() {
		return listPosition;
	}
}
