/*
 * Stand-in for GroMore's GMMediationAdSdk (com.bytedance.msdk, the ad mediation SDK). No registry
 * serves the SDK. initialize records the app id; the config then counts as loaded (on the main
 * looper, as the SDK answers), and the config callbacks registered before that run then.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> sConfigCallbacks = new ArrayList<>();
    private static String sAppId;
    private static boolean sConfigLoaded;

    public static void initialize(Context context, GMAdConfig config) {
        sAppId = config.getAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sConfigLoaded = true;
                List<GMSettingConfigCallback> callbacks = new ArrayList<>(sConfigCallbacks);
                sConfigCallbacks.clear();
                for (GMSettingConfigCallback callback : callbacks) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!sConfigCallbacks.contains(callback)) {
            sConfigCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        sConfigCallbacks.remove(callback);
    }
}
