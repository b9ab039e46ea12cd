/*
 * Holds only the PlaybackState enum; the private constructor keeps the class from being
 * instantiated.
 */
package com.ixlerel.dev19481.app690711;

/**
 * The audio player's playback states, as named in its state broadcasts.
 */
public final class AudioService {
    public enum PlaybackState {
        Playing, Paused, Stopped, Preparing
    }

    private AudioService() {
    }
}
