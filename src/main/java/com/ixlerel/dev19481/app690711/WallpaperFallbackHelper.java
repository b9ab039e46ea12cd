/*
 * Answers whether the system wallpaper picker can be used, and opens it. canHandleFallback needs
 * AndromoApplication.onCreate to have run, since it reads the static instance.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens do when no app takes an image to set as wallpaper: the system's own wallpaper
 * picker, where there is one.
 */
public final class WallpaperFallbackHelper {
    private WallpaperFallbackHelper() {
    }

    /** The wallpaper is always handed to another app through the "set as" chooser. */
    public static boolean isChooserRequired() {
        return true;
    }

    public static boolean canHandleFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void handleFallback(Activity activity) {
        // This throws ActivityNotFoundException when nothing resolves, which canHandleFallback
        // tests beforehand.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
