/*
 * Static lookups for the photo screens: the primary colour from resources and a start index from
 * the default shared preferences.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

public final class PhotoPrefs {
    private PhotoPrefs() {
    }

    /** The app's theme colour. */
    public static int getColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /** The saved index the gallery starts on, 0 when none was saved. */
    public static int getStartIndex(Context context) {
        // Read under the key start_index; this class only reads it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("start_index", 0);
    }
}
