package com.dravodex.adianteapps.lib.core.storagemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.CustomAsyncTask;
import com.dravodex.adianteapps.lib.core.model.BaseModel;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps module data (events, images) in a local SQLite table, one row per item and module, and
 * brings it up to date from the module's services: the version service tells whether the server
 * holds newer data and how to download it (FULL or INCREMENTAL, or NONE); then every page of the
 * data service is pulled, each item applied by its incremental type (INSERT, UPDATE or DELETE),
 * and the new data version and timestamp kept.
 */
public abstract class ModuleDataStorageManager<L extends ModuleDataStorageManager.ModuleDataListener> {

	public interface ModuleDataListener {
		public void onUpdateDataStarted(int appModuleId);
		public void onUpdateDataFinished(int appModuleId);
		public void onUpdateDataError(int appModuleId);
	}

	/**
	 * One page of a data service's answer.
	 */
	protected static class DataPage {
		public List<? extends BaseModel> items;
		public int totalItems;

		public DataPage(List<? extends BaseModel> items, int totalItems) {
			this.items = items;
			this.totalItems = totalItems;
		}
	}

	private static final String DATABASE_NAME = "adianteapps.db";
	private static final String VERSIONS_TABLE = "module_data_versions";

	private static SQLiteOpenHelper openHelper;
	private static Context openHelperContext;

	protected final List<L> listeners = new ArrayList<L>();
	private final Set<Integer> downloadingModuleIds = new HashSet<Integer>();
	private final String tableName;
	private final String createTableSql;
	private SQLiteOpenHelper tableOpenHelper;

	/**
	 * The table holds the module_id and id columns beside the item's own.
	 */
	protected ModuleDataStorageManager(String tableName, String createTableSql) {
		this.tableName = tableName;
		this.createTableSql = createTableSql;
	}

	protected abstract DataPage downloadPage(String dataServiceUrl, String downloadType, int currentDataVersion, String lastUpdatedAt, int offset) throws Throwable;

	/**
	 * The item's columns, its id among them.
	 */
	protected abstract ContentValues itemValues(BaseModel item);

	public void registerListener(L listener) {
		listeners.add(listener);
	}

	public void unregisterListener(L listener) {
		listeners.remove(listener);
	}

	public boolean isDataDownloading(int appModuleId) {
		return downloadingModuleIds.contains(appModuleId);
	}

	/**
	 * Whether the module's data was ever downloaded.
	 */
	public boolean hasDataDownloaded(int appModuleId) {
		Cursor cursor = getDatabase().rawQuery("SELECT data_version FROM " + VERSIONS_TABLE + " WHERE module_id = ?", new String[] { Integer.toString(appModuleId) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Brings the module's data up to date, unless it is already downloading. The listeners hear
	 * onUpdateDataStarted, then onUpdateDataFinished or onUpdateDataError.
	 */
	public void startDownloadData(final int appModuleId, final String versionServiceUrl, final String dataServiceUrl) {
		if (isDataDownloading(appModuleId)) {
			return;
		}
		downloadingModuleIds.add(appModuleId);
		for (L listener : new ArrayList<L>(listeners)) {
			listener.onUpdateDataStarted(appModuleId);
		}

		new CustomAsyncTask<Void, Void>() {
			@Override
			protected Void executeInBackground(Void input) throws Throwable {
				downloadData(appModuleId, versionServiceUrl, dataServiceUrl);
				return null;
			}

			@Override
			protected void onOk(int token, Void input, Void output) {
				downloadingModuleIds.remove(appModuleId);
				for (L listener : new ArrayList<L>(listeners)) {
					listener.onUpdateDataFinished(appModuleId);
				}
			}

			@Override
			protected void onError(int token, Void input, Throwable e) {
				downloadingModuleIds.remove(appModuleId);
				for (L listener : new ArrayList<L>(listeners)) {
					listener.onUpdateDataError(appModuleId);
				}
			}
		}.executeAsync(null);
	}

	protected SQLiteDatabase getDatabase() {
		synchronized (ModuleDataStorageManager.class) {
			Context context = Configuration.getContext().getApplicationContext();
			if (openHelperContext != context) {
				openHelperContext = context;
				openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						db.execSQL("CREATE TABLE " + VERSIONS_TABLE + " (module_id INTEGER PRIMARY KEY, data_version INTEGER NOT NULL, last_updated_at TEXT NOT NULL)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			SQLiteDatabase db = openHelper.getWritableDatabase();
			if (tableOpenHelper != openHelper) {
				db.execSQL(createTableSql);
				tableOpenHelper = openHelper;
			}
			return db;
		}
	}

	private void downloadData(int appModuleId, String versionServiceUrl, String dataServiceUrl) throws Throwable {
		String[] moduleIdArgs = new String[] { Integer.toString(appModuleId) };
		int currentDataVersion = 0;
		String lastUpdatedAt = "";
		Cursor cursor = getDatabase().rawQuery("SELECT data_version, last_updated_at FROM " + VERSIONS_TABLE + " WHERE module_id = ?", moduleIdArgs);
		try {
			if (cursor.moveToFirst()) {
				currentDataVersion = cursor.getInt(0);
				lastUpdatedAt = cursor.getString(1);
			}
		} finally {
			cursor.close();
		}

		ServiceCommonProxy.ModuleDataVersionResult version = ServiceCommonProxy.moduleDataVersion(versionServiceUrl, currentDataVersion, lastUpdatedAt);
		if ("NONE".equals(version.downloadType)) {
			return;
		}

		// Every page is fetched before any is applied, so readers never wait on the network.
		List<BaseModel> items = new ArrayList<BaseModel>();
		DataPage page;
		do {
			page = downloadPage(dataServiceUrl, version.downloadType, currentDataVersion, lastUpdatedAt, items.size());
			items.addAll(page.items);
		} while (!page.items.isEmpty() && items.size() < page.totalItems);

		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			if ("FULL".equals(version.downloadType)) {
				db.delete(tableName, "module_id = ?", moduleIdArgs);
			}
			for (BaseModel item : items) {
				ContentValues values = itemValues(item);
				values.put("module_id", appModuleId);
				if ("DELETE".equals(item.getAuxIncrementalType())) {
					db.delete(tableName, "module_id = ? AND id = ?", new String[] { moduleIdArgs[0], values.getAsString("id") });
				} else {
					db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}

			ContentValues versionValues = new ContentValues();
			versionValues.put("module_id", appModuleId);
			versionValues.put("data_version", version.dataVersion);
			versionValues.put("last_updated_at", version.currentTimestamp);
			db.insertWithOnConflict(VERSIONS_TABLE, null, versionValues, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
