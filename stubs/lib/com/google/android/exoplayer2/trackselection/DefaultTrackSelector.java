// Stand-in for ExoPlayer 2's DefaultTrackSelector (no tracks are selected by the stand-in player).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
