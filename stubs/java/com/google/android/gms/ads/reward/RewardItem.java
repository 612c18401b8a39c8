// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward handed to onRewarded (the
// project reads nothing from it).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
