/*
 * A process-wide singleton around an LruCache. ImageLoadTask fills it from a background thread,
 * and getDrawable reads it, starting the caller's task only on a miss.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The decoded photos of the app's assets, by asset path, within an eighth of the memory.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached drawable of the asset; else null, and the task is started to load it. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        // An AsyncTask runs only once, so each lookup needs a fresh, unstarted task; on a hit the
        // task is dropped unstarted.
        if (drawable == null && task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
