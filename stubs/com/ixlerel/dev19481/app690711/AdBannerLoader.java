/*
 * Stand-in for the ad network's banner loader: the network is not part of this build, so no ad
 * is ever shown and the banner's place on the screen stays hidden.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlerel.dev19481.app690711.ads.AdPlacement;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacement placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void refresh() {
    }
}
