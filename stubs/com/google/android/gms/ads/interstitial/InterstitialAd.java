// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which the registry does not serve: no ad
// ever fills, every load ends in its failure callback and no reward is ever earned.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Ends in the callback's failure (no fill); no InterstitialAd is ever made. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        LoadAdError.postNoFill(adUnitId, callback::onAdFailedToLoad);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
