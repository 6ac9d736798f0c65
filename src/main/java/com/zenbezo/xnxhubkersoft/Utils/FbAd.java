package com.zenbezo.xnxhubkersoft.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads of the list screens.
 */
public class FbAd {
    private static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
    private static FbAd instance;

    public interface MyCallback {
        void callbackCall();
    }

    public static FbAd getInstance() {
        if (instance == null) {
            instance = new FbAd();
        }
        return instance;
    }

    /**
     * Returns a new banner, its ad requested, for the screen to add to its banner container. The
     * layouts hold no AdView of their own, so the adView handed in is null.
     */
    public View showBanner(Activity activity, AdView adView) {
        return newBanner(activity);
    }

    /** A new banner view with its ad requested. */
    static AdView newBanner(Context context) {
        AdView banner = new AdView(context);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(BANNER_ID);
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /**
     * Loads an interstitial and shows it once loaded. The callback runs when the ad is closed or
     * when none could be loaded.
     */
    public void showInter(Activity activity, final MyCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback.callbackCall();
            }

            @Override
            public void onAdClosed() {
                callback.callbackCall();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
