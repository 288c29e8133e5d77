package com.dravodex.adianteapps.lib.core.storagemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dravodex.adianteapps.lib.core.helper.CustomAsyncTask;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, fetched off the main thread and kept in memory. DontDareRemoveMe bitmaps stay
 * for the life of the process; RemoveMeWhenRequired ones are softly held, so the system may drop
 * them when memory runs short.
 */
public class ImageStorageManager {

	public enum ImageStorageManagerPriority {
		DontDareRemoveMe,
		RemoveMeWhenRequired
	}

	/**
	 * onOk answers the ImageView that should show the bitmap, or null when it is no longer wanted.
	 */
	public interface GetBitmapListener {
		public ImageView onOk(int token, String url);
		public void onError(int token, String url);
	}

	private static final Map<String, Bitmap> keptBitmaps = new HashMap<String, Bitmap>();
	private static final Map<String, SoftReference<Bitmap>> droppableBitmaps = new HashMap<String, SoftReference<Bitmap>>();

	private static class GetBitmapIn {
		String url;
		ImageStorageManagerPriority priority;
		int attempts;
		GetBitmapListener listener;
	}

	private static class GetBitmapTask extends CustomAsyncTask<GetBitmapIn, Bitmap> {
		@Override
		protected Bitmap executeInBackground(GetBitmapIn input) throws Throwable {
			Bitmap bitmap = syncGetBitmap(input.url);
			for (int attempt = 1; bitmap == null; attempt++) {
				try {
					bitmap = download(input.url);
				} catch (IOException e) {
					if (attempt >= input.attempts) {
						throw e;
					}
				}
			}
			synchronized (keptBitmaps) {
				if (input.priority == ImageStorageManagerPriority.DontDareRemoveMe) {
					keptBitmaps.put(input.url, bitmap);
				} else {
					droppableBitmaps.put(input.url, new SoftReference<Bitmap>(bitmap));
				}
			}
			return bitmap;
		}

		@Override
		protected void onOk(int token, GetBitmapIn input, Bitmap bitmap) {
			ImageView imageView = input.listener.onOk(token, input.url);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onError(int token, GetBitmapIn input, Throwable e) {
			input.listener.onError(token, input.url);
		}
	}

	public static int asyncGetBitmap(String url, ImageStorageManagerPriority priority, GetBitmapListener listener) {
		return asyncGetBitmap(url, priority, 1, listener);
	}

	/**
	 * Tries the download up to attempts times before it reports onError.
	 */
	public static int asyncGetBitmap(String url, ImageStorageManagerPriority priority, int attempts, GetBitmapListener listener) {
		GetBitmapIn input = new GetBitmapIn();
		input.url = url;
		input.priority = priority;
		input.attempts = attempts;
		input.listener = listener;
		return new GetBitmapTask().executeAsync(input);
	}

	/**
	 * The bitmap when it is in memory, else null.
	 */
	public static Bitmap syncGetBitmap(String url) {
		synchronized (keptBitmaps) {
			Bitmap bitmap = keptBitmaps.get(url);
			SoftReference<Bitmap> reference = droppableBitmaps.get(url);
			if (bitmap == null && reference != null) {
				bitmap = reference.get();
			}
			return bitmap;
		}
	}

	/**
	 * Lets go of the bitmap that the view shows; the memory copy stays for other views.
	 */
	public static void recycleImageView(ImageView imageView) {
		imageView.setImageDrawable(null);
	}

	private static Bitmap download(String url) throws IOException {
		InputStream inputStream;
		try {
			inputStream = WebServiceClient.get(url, null);
		} catch (WebServiceClient.WebServiceClientException e) {
			throw new IOException(e);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap == null) {
				throw new IOException("Not an image: " + url);
			}
			return bitmap;
		} finally {
			inputStream.close();
		}
	}
}
