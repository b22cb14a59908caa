// Stand-in for ExoPlayer 2's TrackSelection and its Factory (no tracks are selected by the stand-in player).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
