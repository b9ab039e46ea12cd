/*
 * Base for interstitial ad helpers. A subclass reports a state and attempts to show an ad, and
 * showAd uses that state to decide when the caller's pending action runs: before the show, right
 * after it, on dismissal, or on dismissal or completion. Banners are refreshed on each of these
 * paths. The action sits in one field that is cleared after it runs, so one showAd call runs it at
 * most once. A nested receiver listens for audio playback broadcasts and, when asked, stores the
 * item from a Paused one in static fields shared by every helper.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static Context appContext;
    /**
     * Set by each showAd and nulled by runPendingAction, so a new showAd replaces any action that
     * has not run yet.
     */
    private Runnable pendingAction;

    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager broadcastManager;
    static boolean awaitingAudioItem;
    static AudioItem pendingAudioItem;

    boolean enabled = true;

    protected abstract boolean canShowAd(Activity activity);

    protected abstract boolean isAdAvailable();

    protected abstract int getState();

    protected abstract boolean isLoading();

    protected abstract void loadAd();

    protected abstract boolean tryShowAd();

    protected void onReset() {
        // override me if needed
    }

    public String getAdId() {
        return "developer_forgot_about_this_one";
    }

    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;

        if (getState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdBannerLoader.refresh();
        }

        boolean canShowAd = tryShowAd();

        // The action runs at once when no ad could be shown or the state is RUN_AFTER_SHOW;
        // otherwise it waits for onAdDismissed or onAdCompleted. For example, under
        // RUN_BEFORE_SHOW with no ad available, the action ran above and is already null here, so
        // it is not run twice.
        if (canShowAd && getState() != AdState.RUN_AFTER_SHOW) {
            return true;
        } else {
            runPendingAction();
            AdBannerLoader.refresh();
            return canShowAd;
        }
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdDismissed() {
        if (getState() == AdState.RUN_ON_DISMISS || getState() == AdState.RUN_ON_DISMISS_OR_COMPLETE) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }

    /**
     * Completion alone runs the action only under RUN_ON_DISMISS_OR_COMPLETE. If a dismissal
     * follows, the field is already null.
     */
    protected final void onAdCompleted() {
        if (getState() == AdState.RUN_ON_DISMISS_OR_COMPLETE) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }

    protected void onActivityResumed(Activity activity) {
        // no-op
    }

    protected void onActivityPaused(Activity activity) {
        // no-op
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            if ("".equals(action)) {
                final String state = intent.getStringExtra("");
                switch (AudioService.PlaybackState.valueOf(state)) {

                    case Playing: {
                        break;
                    }

                    case Paused: {
                        // Only the first Paused broadcast after awaitingAudioItem is set is
                        // captured, because the flag is cleared right here.
                        if (awaitingAudioItem) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                    }

                    case Stopped: {
                        break;
                    }

                    case Preparing: {
                        break;
                    }
                }
            }
        }
    }
}
