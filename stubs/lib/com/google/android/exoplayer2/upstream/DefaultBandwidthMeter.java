// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: a BandwidthMeter that is also the TransferListener the screens cast it to.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
