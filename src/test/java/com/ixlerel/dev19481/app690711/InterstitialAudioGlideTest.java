/*
 * Checks when IntentLauncher opens a screen around an interstitial ad, how the audio receiver
 * treats its broadcasts, and which decode format the app's Glide setup uses. A stub helper makes
 * the ad always show with a fixed state. The test then drives completion and dismissal by hand and
 * counts the screens started after each step. The shared static helper is put back afterwards so
 * other tests see the launcher unchanged.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAudioGlideTest {

    /** An interstitial whose ad shows, with the given state; the test dismisses or completes it. */
    static final class ShownAd extends InterstitialHelperBase {
        final int state;

        ShownAd(int state) {
            this.state = state;
        }

        @Override protected boolean canShowAd(Activity activity) { return true; }
        @Override protected boolean isAdAvailable() { return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoading() { return false; }
        @Override protected void loadAd() { }
        @Override protected boolean tryShowAd() { return true; }
    }

    @Test
    public void aScreenOpensOnceForEachStateOfTheAd() {
        Activity start = Robolectric.buildActivity(Activity_000.class).setup().get();
        InterstitialHelperBase noAd = IntentLauncher.interstitialHelper;
        int[] states = {AdState.RUN_BEFORE_SHOW, AdState.RUN_AFTER_SHOW, AdState.RUN_ON_DISMISS, AdState.RUN_ON_DISMISS_OR_COMPLETE};
        // screens opened once the ad is shown, completed, then dismissed
        int[][] opened = {{1, 1, 1}, {1, 1, 1}, {0, 0, 1}, {0, 1, 1}};
        try {
            for (int i = 0; i < states.length; i++) {
                ShownAd ad = new ShownAd(states[i]);
                IntentLauncher.interstitialHelper = ad;
                IntentLauncher.launch(start, new Intent(start, Photogallery_1587503326_898c053a58.class));
                assertEquals("state " + states[i], opened[i][0], shadowOf(start).getNextStartedActivity() == null ? 0 : 1);
                ad.onAdCompleted();
                int afterComplete = opened[i][0] + (shadowOf(start).getNextStartedActivity() == null ? 0 : 1);
                assertEquals("state " + states[i], opened[i][1], afterComplete);
                ad.onAdDismissed();
                // Dismissing twice checks that a second dismiss never opens the screen again.
                ad.onAdDismissed();
                int afterDismiss = afterComplete + (shadowOf(start).getNextStartedActivity() == null ? 0 : 1);
                assertEquals("state " + states[i], opened[i][2], afterDismiss);
                // Nothing may be left in the started queue, or the next state's count would be
                // off.
                assertEquals(null, shadowOf(start).getNextStartedActivity());
            }
        } finally {
            // The launcher's helper is static, so it is restored even when an assertion fails.
            IntentLauncher.interstitialHelper = noAd;
        }
    }

    @Test
    public void theAudioReceiverKeepsOnlyTheFirstPause() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.awaitingAudioItem = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        // A "Playing" status leaves the receiver waiting.
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        // The first "Paused" status ends the wait.
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingAudioItem = kept;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        // A later pause leaves an audio item that is already pending untouched.
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);
    }

    @Test
    public void glideBuildsWithTheAppsConfiguration() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The format is read by reflection from Glide's private decodeFormat field.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }
}
