// Stand-in for ExoPlayer 2's AdsLoader (ads are not rebuilt here) and the view that ads would be shown in.
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {
    interface AdViewProvider {
    }
}
