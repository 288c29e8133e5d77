package com.dravodex.adianteapps.lib.core.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs executeInBackground off the main thread, then onOk or onError on the main thread. Each
 * executeAsync returns a new token, which the callbacks receive so callers can drop stale replies.
 */
public abstract class CustomAsyncTask<In, Out> {

	private static final AtomicInteger lastToken = new AtomicInteger(0);
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected abstract Out executeInBackground(In input) throws Throwable;
	protected abstract void onOk(int token, In input, Out output);
	protected abstract void onError(int token, In input, Throwable e);

	public int executeAsync(final In input) {
		final int token = lastToken.incrementAndGet();

		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Out output = executeInBackground(input);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onOk(token, input, output);
						}
					});
				} catch (final Throwable e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onError(token, input, e);
						}
					});
				}
			}
		});

		return token;
	}
}
