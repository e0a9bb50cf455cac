/*
 * Shows a network picture in an ImageView. A cache hit is set at once; otherwise the default
 * picture goes in and a pooled thread downloads the bitmap. The bitmap is posted back to the main
 * thread, cached, and shown only if the view still wants that url. recyle stops everything, and
 * the pool is rebuilt on the next request.
 */
package com.misarix.coach.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from the net off the main thread, with an in-memory cache. The ImageView's tag
 * holds the url it wants; a failed load leaves the default picture.
 */
public class AsyncImageLoader {

	private static final int TIMEOUT = 10 * 1000;

	// Touched on the main thread only.
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Posts finished bitmaps to the main thread, where views may be touched and the cache is kept.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService pool;

	public void showImageAsyn(final ImageView iv, final String url, int defaultRes) {
		// Set first, so an earlier load still running for this view, say on a recycled row, finds
		// a different tag and does not overwrite it.
		iv.setTag(url);
		SoftReference<Bitmap> ref = cache.get(url);
		// The collector may have cleared a soft reference under memory pressure; that counts as a
		// miss and the picture loads again.
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		iv.setImageResource(defaultRes);
		getPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						cache.put(url, new SoftReference<Bitmap>(bitmap));
						if (url.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Drops the cache and any pending loads. */
	public void recyle() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		handler.removeCallbacksAndMessages(null);
		cache.clear();
	}

	private ExecutorService getPool() {
		if (pool == null) {
			// Three daemon threads: at most three downloads run at once, and they do not keep the
			// process alive.
			pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "img");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return pool;
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 status, an exception or an undecodable body gives null, and the caller
			// then leaves the default picture.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
