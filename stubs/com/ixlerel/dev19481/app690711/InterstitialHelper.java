/*
 * Stand-in for the ad network's interstitial: the network is not part of this build, so an ad is
 * never available and every pending action runs at once.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.RUN_BEFORE_SHOW;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean tryShowAd() {
        return false;
    }
}
