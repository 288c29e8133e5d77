/*
 * Holds one stored app description together with its fetch time, version and status. Only the
 * status and the status time can change after construction.
 */
package com.dravodex.adianteapps.lib.core.model;

import java.util.Date;

/**
 * A stored app description with when it was fetched and what the app is doing with it (IDLE or
 * UPDATING_DESCRIPTION).
 */
public class AppDescriptionExtended {

	private int appCode;
	private AppDescription appDescription;
	private Date updatedAt;
	private int version;
	private String status;
	private Date statusUpdatedAt;

	public AppDescriptionExtended(int appCode, AppDescription appDescription, Date updatedAt, int version, String status, Date statusUpdatedAt) {
		this.appCode = appCode;
		this.appDescription = appDescription;
		this.updatedAt = updatedAt;
		this.version = version;
		this.status = status;
		this.statusUpdatedAt = statusUpdatedAt;
	}

	public int getAppCode() {
		return appCode;
	}

	public AppDescription getAppDescription() {
		return appDescription;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public int getVersion() {
		return version;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Doesn't touch statusUpdatedAt; callers set that separately with setStatusUpdatedAt.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public Date getStatusUpdatedAt() {
		return statusUpdatedAt;
	}

	public void setStatusUpdatedAt(Date statusUpdatedAt) {
		this.statusUpdatedAt = statusUpdatedAt;
	}
}
