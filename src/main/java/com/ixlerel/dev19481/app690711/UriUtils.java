/*
 * Static checks and conversions of uris; the scheme tests are exact, case-sensitive string
 * comparisons.
 */
package com.ixlerel.dev19481.app690711;

import android.net.Uri;

public final class UriUtils {
    /** The scheme of the app's own links, such as andromo://Custompage_1587512402_2d46c77162/page.html. */
    public static final String INTERNAL_SCHEME = "andromo";
    private static final int MAX_DISPLAY_LENGTH = 50;

    private UriUtils() {
    }

    public static boolean isInternalLink(Uri uri) {
        return INTERNAL_SCHEME.equals(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** A tel: uri holding just the number to dial. */
    public static Uri getDialUri(Uri uri) {
        // For example, tel:555-0100 keeps 555-0100 as its scheme-specific part, which is rebuilt
        // into a fresh tel: uri.
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    public static String shortenUrl(String url) {
        // For example, a 60-character url keeps its first 49 characters plus the ellipsis, 50 in
        // all; urls of 50 or fewer characters are returned as they are.
        return url.length() <= MAX_DISPLAY_LENGTH ? url : url.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
