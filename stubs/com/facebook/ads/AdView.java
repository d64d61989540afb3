// Stand-in for the Audience Network SDK (com.facebook.ads), which the registry does not serve: the
// banner never fills and stays an empty view in its container.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** No ad ever fills: with no listener to tell, the view just stays empty. */
    public void loadAd(AdViewLoadConfig config) {
    }

    public static final class AdViewLoadConfigBuilder {
        public AdViewLoadConfig build() {
            return new AdViewLoadConfig();
        }
    }

    public static final class AdViewLoadConfig {
        private AdViewLoadConfig() {
        }
    }
}
