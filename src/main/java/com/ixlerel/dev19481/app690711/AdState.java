/*
 * Plain int constants, 0 to 3, for the timing of the pending action; the private constructor keeps
 * the class from being instantiated.
 */
package com.ixlerel.dev19481.app690711;

/**
 * When an interstitial's pending action runs, relative to the ad (see InterstitialHelperBase.showAd).
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_COMPLETE = 3;

    private AdState() {
    }
}
