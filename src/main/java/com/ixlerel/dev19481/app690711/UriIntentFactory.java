/*
 * Both methods hand back the uri they are given, and tagUri does not use its tag.
 */
package com.ixlerel.dev19481.app690711;

import android.net.Uri;

/**
 * Prepares the uris that the custom page hands to other apps.
 */
public final class UriIntentFactory {
    private UriIntentFactory() {
    }

    public static Uri tagUri(Uri uri, int tag) {
        return uri;
    }

    public static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
