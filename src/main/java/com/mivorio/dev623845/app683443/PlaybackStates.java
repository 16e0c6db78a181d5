/*
 * Holds a package-private enum that names four playback states, with no behavior attached.
 */
package com.mivorio.dev623845.app683443;

public final class PlaybackStates {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
