package com.dravodex.adianteapps.lib.images.storagemanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.dravodex.adianteapps.lib.core.helper.CustomAsyncTask;
import com.dravodex.adianteapps.lib.core.model.BaseModel;
import com.dravodex.adianteapps.lib.core.storagemanager.ModuleDataStorageManager;
import com.dravodex.adianteapps.lib.images.model.Image;
import com.dravodex.adianteapps.lib.images.network.proxy.ServiceImagesProxy;

/**
 * The images of every images module, downloaded from the module's services and kept in SQLite.
 */
public class ImagesStorageManager extends ModuleDataStorageManager<ModuleDataStorageManager.ModuleDataListener> {

	public interface GetImageDetailsListener {
		public void onGetImageDetailsOk(int token, Image image);
		public void onGetImageDetailsError(int token);
	}

	private static ImagesStorageManager instance;

	private ImagesStorageManager() {
		super("images", "CREATE TABLE IF NOT EXISTS images (module_id INTEGER NOT NULL, id INTEGER NOT NULL, title TEXT, thumb_url TEXT, url TEXT, list_position INTEGER NOT NULL, PRIMARY KEY (module_id, id))");
	}

	public static synchronized ImagesStorageManager getInstance() {
		if (instance == null) {
			instance = new ImagesStorageManager();
		}
		return instance;
	}

	@Override
	protected DataPage downloadPage(String dataServiceUrl, String downloadType, int currentDataVersion, String lastUpdatedAt, int offset) throws Throwable {
		ServiceImagesProxy.DownloadResult result = ServiceImagesProxy.download(dataServiceUrl, downloadType, currentDataVersion, lastUpdatedAt, offset);
		return new DataPage(result.imageList, result.totalItems);
	}

	@Override
	protected ContentValues itemValues(BaseModel item) {
		Image image = (Image) item;
		ContentValues values = new ContentValues();
		values.put("id", image.getId());
		values.put("title", image.getTitle());
		values.put("thumb_url", image.getThumbUrl());
		values.put("url", image.getUrl());
		values.put("list_position", image.getListPosition());
		return values;
	}

	/**
	 * Answers the listener with the module's image at that list position, or null when there is none.
	 */
	public int asyncGetImageDetails(final int appModuleId, final int listPosition, final GetImageDetailsListener listener) {
		return new CustomAsyncTask<Void, Image>() {
			@Override
			protected Image executeInBackground(Void input) throws Throwable {
				Cursor cursor = getDatabase().rawQuery("SELECT id, title, thumb_url, url, list_position FROM images WHERE module_id = ? AND list_position = ?",
						new String[] { Integer.toString(appModuleId), Integer.toString(listPosition) });
				try {
					return cursor.moveToFirst() ? new Image(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)) : null;
				} finally {
					cursor.close();
				}
			}

			@Override
			protected void onOk(int token, Void input, Image image) {
				listener.onGetImageDetailsOk(token, image);
			}

			@Override
			protected void onError(int token, Void input, Throwable e) {
				listener.onGetImageDetailsError(token);
			}
		}.executeAsync(null);
	}
}
