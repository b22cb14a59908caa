// Stand-in for ExoPlayer 2's TransferListener (nothing is transferred by the stand-in player).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
