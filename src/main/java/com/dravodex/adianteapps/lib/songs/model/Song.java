package com.dravodex.adianteapps.lib.songs.model;

import com.dravodex.adianteapps.lib.core.model.BaseModel;

public class Song extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;
	private int position;
	private int durationSeconds;

	public Song(String id, String title, String url, int position, int durationSeconds) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.position = position;
		this.durationSeconds = durationSeconds;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getPosition() {
		return position;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}
}
