// Stand-in for ExoPlayer 2's BandwidthMeter (nothing is downloaded by the stand-in player).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
