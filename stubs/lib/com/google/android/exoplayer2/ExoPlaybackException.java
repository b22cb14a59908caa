// Stand-in for ExoPlayer 2's ExoPlaybackException (the listener's error type).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
