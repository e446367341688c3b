// Stand-in for the ad service's rewarded ad: it keeps its listener, unit id and last request,
// shows nothing and fires no callback by itself.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    RewardedVideoAdListener listener;
    String adUnitId;
    AdRequest request;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }

    /**
     * Empty here; the real one plays a loaded ad.
     */
    public void show() {
    }
}
