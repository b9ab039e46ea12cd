/*
 * Every start goes through the shared interstitial helper, and the screen starts only when showAd
 * runs the Runnable. The field is package-visible and reassignable, so code in this package can
 * swap the helper.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens, giving the interstitial ad its chance first.
 */
public final class IntentLauncher {
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
