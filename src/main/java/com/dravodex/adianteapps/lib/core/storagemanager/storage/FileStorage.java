/*
 * Reads, writes and deletes named files in the app's private files folder, found through the
 * Configuration context on each call. put copies a stream into a file, get opens one or answers
 * null, and delete reports a file it could not remove.
 */
package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Named files in the app's private files folder.
 */
public class FileStorage {

	public static class FileStorageException extends Exception {
		private static final long serialVersionUID = 1L;

		public FileStorageException(String message) {
			super(message);
		}

		public FileStorageException(Throwable throwable) {
			super(throwable);
		}
	}

	/**
	 * The name is a random UUID with the extension appended as given, so the extension should
	 * include its dot, as in ".json".
	 */
	public static String randomFileName(String extension) {
		return UUID.randomUUID().toString() + extension;
	}

	/**
	 * Creates the file or overwrites it, copying in chunks of up to 8192 bytes until read answers
	 * -1. Only the output stream is closed here; the caller still owns inputStream.
	 */
	public static void put(String fileName, InputStream inputStream) throws FileStorageException {
		try {
			OutputStream outputStream = new FileOutputStream(file(fileName));
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
				}
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			throw new FileStorageException(e);
		}
	}

	/**
	 * Null when there is no such file.
	 */
	public static InputStream get(String fileName) {
		try {
			return new FileInputStream(file(fileName));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static void delete(String fileName) throws FileStorageException {
		// File.delete answers false for a missing file as well, so deleting a name that does not
		// exist also throws.
		if (!file(fileName).delete()) {
			throw new FileStorageException("Could not delete " + fileName);
		}
	}

	private static File file(String fileName) {
		return new File(Configuration.getContext().getFilesDir(), fileName);
	}
}
