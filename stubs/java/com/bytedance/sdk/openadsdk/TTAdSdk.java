/*
 * Stand-in for Pangle's TTAdSdk (com.bytedance.sdk.openadsdk, the ad SDK). No registry serves the
 * SDK: init records the app id; the manager answers the stand-in's own version string.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final String SDK_VERSION = "0.0.0-stand-in";
    private static String sAppId;

    private static final TTAdManager sAdManager = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return SDK_VERSION;
        }
    };

    public static void init(Context context, TTAdConfig config) {
        sAppId = config.getAppId();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
