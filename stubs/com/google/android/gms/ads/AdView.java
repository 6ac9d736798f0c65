// Stand-in for the Google Mobile Ads banner view: no network, and an ad never fills, so the
// banner stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is requested and nothing fills, so the view shows nothing. */
    public void loadAd(AdRequest adRequest) {
    }
}
