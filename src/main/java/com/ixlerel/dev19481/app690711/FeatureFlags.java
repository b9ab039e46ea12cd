/*
 * Mutable static build settings, read through the is... methods, plus helpers that turn store and
 * app links into intents. Store links are parsed from their "details?id=..." form, and openLink
 * falls back to the web address. openInternalLink maps an internal link's host onto a screen class
 * of this package. The fields are public non-final statics with no locking, so any code may change
 * them, and every later read sees the new value.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Build settings of the app, and the links that depend on them.
 */
public final class FeatureFlags {
    public static final int STORE_GOOGLE_PLAY = 0;
    public static final int STORE_AMAZON = 1;
    public static final int STORE_SAMSUNG = 2;

    /** The store this build is made for. */
    public static int store = STORE_GOOGLE_PLAY;
    public static boolean wallpaperDisabled = false;

    private FeatureFlags() {
    }

    public static boolean isAmazonStore() {
        return store == STORE_AMAZON;
    }

    public static boolean isSamsungStore() {
        return store == STORE_SAMSUNG;
    }

    public static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    /** The package of a "details?id=..." store link, else "". */
    public static String getAmazonPackageName(String subLink) {
        String id = subLink.startsWith("details?") ? Uri.parse("market://" + subLink).getQueryParameter("id") : null;
        return id != null ? id : "";
    }

    /** The Samsung store link for the package of a "details?id=..." link, else null. */
    public static String getSamsungProductId(Context context, String subLink) {
        String id = getAmazonPackageName(subLink);
        return id.length() > 0 ? "samsungapps://ProductDetail/" + id : null;
    }

    /** Opens the link in the store app, or the web page when no app takes it. */
    public static void openLink(Context context, String appUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
        } catch (ActivityNotFoundException e) {
            // The fallback start is not guarded, so it also throws ActivityNotFoundException when
            // no browser takes the web address.
            openInBrowser(context, webUrl);
        }
    }

    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The intent that opens the uri: a message to write for sms and smsto, else a view. */
    public static Intent createIntent(Uri uri, String scheme) {
        // For example, smsto:555-0100 becomes ACTION_SENDTO, while tel: or https: stays
        // ACTION_VIEW; the comparison is case-sensitive.
        boolean message = "sms".equals(scheme) || "smsto".equals(scheme);
        return new Intent(message ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the screen that an internal link names, such as andromo://Custompage_1587512402_2d46c77162/page.html,
     * handing it the link's path as its page. Returns false when the app has no such screen.
     */
    public static boolean openInternalLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            // This throws NameNotFoundException unless the manifest declares the activity. For
            // example, host Custompage_1587512402_2d46c77162 names the class of that name in this
            // package.
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen);
        intent.putExtra(activity.getPackageName() + ".NAVIGATION_PAGE", uri.getPath());
        IntentLauncher.launch(activity, intent);
        return true;
    }
}
