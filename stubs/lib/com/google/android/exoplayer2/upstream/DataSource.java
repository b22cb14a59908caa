// Stand-in for ExoPlayer 2's DataSource and its Factory (nothing is read by the stand-in player).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
