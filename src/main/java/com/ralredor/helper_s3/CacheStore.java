package com.ralredor.helper_s3;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the last video thumbnails in memory by file path, so showing the downloads tab again
 * does not decode the frames again.
 */
public class CacheStore {
    private static CacheStore instance;
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

    public static synchronized CacheStore getInstance() {
        if (instance == null)
            instance = new CacheStore();
        return instance;
    }

    // null when the path has no thumbnail yet
    public Bitmap getCacheFile(String path) {
        return cache.get(path);
    }

    // a missing frame (null) is not kept, so it is tried again next time
    public void saveCacheFile(String path, Bitmap bitmap) {
        if (bitmap != null)
            cache.put(path, bitmap);
    }
}
