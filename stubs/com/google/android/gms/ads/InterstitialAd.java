// Stand-in for the ad service's full-screen ad: it keeps its unit id, last request and listener,
// shows nothing and fires no callback by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    String adUnitId;
    AdRequest request;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; the real one shows a loaded ad full-screen.
     */
    public void show() {
    }
}
