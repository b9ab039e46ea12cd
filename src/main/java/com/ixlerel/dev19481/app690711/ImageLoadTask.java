/*
 * Each task runs once. doInBackground reads and decodes the asset on a pool thread and stores the
 * result in the cache, then onPostExecute binds it back on the main thread.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread into the ImageCache, then shows it on the view unless
 * the view has since been bound to another path (its tag names the path it waits for).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly so a pending task does not keep a discarded view, and its screen, alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.viewRef = new WeakReference<>(imageView);
        // The application context outlives any screen, so the background work holds no activity.
        this.context = imageView.getContext().getApplicationContext();
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // An asset that cannot be decoded yields null and is not cached, so a later lookup
                // tries again.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = viewRef.get();
        if (drawable != null && imageView != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a second task for the same
            // path that finishes later changes nothing.
            imageView.setTag(null);
        }
    }
}
