// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which the registry does not serve: no ad
// ever fills, every load ends in its failure callback and no reward is ever earned.
// The banner view stays an empty view in its container.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Ends in the listener's failure (no fill), told to whichever listener is set by then. */
    public void loadAd(AdRequest adRequest) {
        LoadAdError.postNoFill(adUnitId, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
