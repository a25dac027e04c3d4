package com.ralredor.helper;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the app, made on the application context, and the image loader the
 * list rows use, with a small memory cache of the last images.
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private ImageLoader imageLoader;

	private VolleySingleton() {
		RequestQueue requestQueue = Volley.newRequestQueue(ActivityThread.currentApplication());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleton getInstance() {
		if (instance == null)
			instance = new VolleySingleton();
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
