/*
 * Task keys matched by name() when choosing a configured slot id.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

public enum RedRewardAdType {
    treasure_ad, excitation_ad, signin_ad
}
