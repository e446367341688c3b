// Stand-in for the ad service's rewarded ad callbacks, members as the app implements them.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void k();

    void l();

    void m();

    void n();

    void o();

    void p();
}
