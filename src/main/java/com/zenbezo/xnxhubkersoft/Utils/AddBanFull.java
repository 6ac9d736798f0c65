package com.zenbezo.xnxhubkersoft.Utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The hidden videos screen's banner and its full screen ad.
 */
public class AddBanFull {
    private static Context appContext;
    private static InterstitialAd interstitialAd;

    /** Adds a banner, its ad requested, to the layout. */
    public static void LoadBannerAd(LinearLayout layout, Context context) {
        appContext = context.getApplicationContext();
        layout.addView(FbAd.newBanner(context));
    }

    /** Requests a full screen ad with the context of the last LoadBannerAd call. */
    public static void FullScreenLoad() {
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(FbAd.INTERSTITIAL_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
