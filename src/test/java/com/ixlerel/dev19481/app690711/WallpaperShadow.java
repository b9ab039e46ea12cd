/*
 * Replaces WallpaperManager.setStream in tests: it reads the whole stream into the static field
 * for later asserts and always returns 1.
 */
package com.ixlerel.dev19481.app690711;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test shadow for WallpaperManager: Robolectric 4.18.1's own cannot load on SDK 35 (it names an
 * SDK 36 class). Keeps the bytes of the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    /**
     * It is null until the first set. Being static, it keeps the last bytes across tests until
     * overwritten.
     */
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = Ui.read(stream);
        return 1;
    }
}
