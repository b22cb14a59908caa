// Stand-in for ExoPlayer 2's DefaultMediaSourceFactory: holds the data source factory and the ads loader provider.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultMediaSourceFactory {
    private AdsLoaderProvider adsLoaderProvider;
    private AdsLoader.AdViewProvider adViewProvider;

    /**
     * The data source factory is dropped, and the stored ad providers are never used, unlike the
     * library's factory.
     */
    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
    }

    public DefaultMediaSourceFactory setAdsLoaderProvider(AdsLoaderProvider adsLoaderProvider) {
        this.adsLoaderProvider = adsLoaderProvider;
        return this;
    }

    public DefaultMediaSourceFactory setAdViewProvider(AdsLoader.AdViewProvider adViewProvider) {
        this.adViewProvider = adViewProvider;
        return this;
    }

    public interface AdsLoaderProvider {
        AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration);
    }
}
