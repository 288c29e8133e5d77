package com.dravodex.adianteapps.lib.core.model;

import java.io.Serializable;

/**
 * Base of the models that module data services deliver. The auxiliary incremental type tells how a
 * downloaded item applies to the local copy (INSERT, UPDATE or DELETE).
 */
public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class ModelException extends Exception {
		private static final long serialVersionUID = 1L;

		public ModelException(String message) {
			super(message);
		}

		public ModelException(Throwable throwable) {
			super(throwable);
		}
	}

	private String auxIncrementalType;

	public String getAuxIncrementalType() {
		return auxIncrementalType;
	}

	public void setAuxIncrementalType(String auxIncrementalType) {
		this.auxIncrementalType = auxIncrementalType;
	}
}
