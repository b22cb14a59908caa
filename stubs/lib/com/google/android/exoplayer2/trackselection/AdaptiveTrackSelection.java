// Stand-in for ExoPlayer 2's AdaptiveTrackSelection and its Factory.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection implements TrackSelection {
    public static class Factory implements TrackSelection.Factory {
    }
}
