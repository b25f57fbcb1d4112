// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): the reward a
// finished video grants.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
