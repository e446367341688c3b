// Stand-in for the ad service's reward: the app only receives one in a callback.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
