// Stand-in for ExoPlayer 2's MediaItem: a content Uri with an optional ad tag Uri.
package com.google.android.exoplayer2;

import android.net.Uri;

public class MediaItem {
    /**
     * The content Uri sits on the item itself here, while the library keeps it in the item's
     * playback properties.
     */
    public final Uri uri;
    public final AdsConfiguration adsConfiguration;

    private MediaItem(Uri uri, AdsConfiguration adsConfiguration) {
        this.uri = uri;
        this.adsConfiguration = adsConfiguration;
    }

    public static class AdsConfiguration {
        public final Uri adTagUri;

        AdsConfiguration(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }
    }

    public static class Builder {
        private Uri uri;
        private Uri adTagUri;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setAdTagUri(Uri adTagUri) {
            this.adTagUri = adTagUri;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, adTagUri == null ? null : new AdsConfiguration(adTagUri));
        }
    }
}
