/*
 * Decides whether the red feature can run and, when it can, drives it through static methods of
 * DPRedBridge called by reflection. Three conditions must all hold: the LuckyCat API class must
 * load, the EPManager class must not load, and LuckConfigHolder.config must be non-null with
 * mEnableLuck set. Class presence is probed on first use and cached in the two status fields.
 * initRed must succeed before notifyRedUserInfo or getRedDrawView do anything.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.core.LuckConfigHolder;
import com.bytedance.sdk.dp.proguard.red.RedDrawView;
import com.bytedance.sdk.dp.proguard.utils.Logger2;
import com.bytedance.sdk.dp.proguard.utils.ReflectUtils;

public class RedHelper {
    /**
     * Becomes true only after DPRedBridge.init returns without throwing; nothing sets it back to
     * false.
     */
    private static boolean redInitialized;
    // -1: not checked yet, 0: class found, 1: class missing
    private static int luckyCatStatus = -1;
    private static int pangolinStatus = -1;

    /**
     * For example, LuckyCat found, EPManager missing and mEnableLuck true gives true; the same
     * setup with EPManager found gives false. The config is read on every call, unlike the cached
     * class checks.
     */
    public static boolean isRedEnabled() {
        boolean luckyCatPresent = isLuckyCatPresent();
        boolean pangolinPresent = isPangolinPresent();
        boolean enabled = LuckConfigHolder.config != null && LuckConfigHolder.config.mEnableLuck;
        return luckyCatPresent && !pangolinPresent && enabled;
    }

    public static boolean isLuckyCatPresent() {
        if (luckyCatStatus < 0) {
            try {
                Class.forName("com.bytedance.ug.product.luckycat.api.LuckyCatToBSDK");
                luckyCatStatus = 0;
            } catch (ClassNotFoundException e) {
                luckyCatStatus = 1;
            }
        }
        return luckyCatStatus == 0;
    }

    /**
     * Returns true when EPManager loads, and is cached the same way as isLuckyCatPresent.
     */
    public static boolean isPangolinPresent() {
        if (pangolinStatus < 0) {
            try {
                Class.forName("com.bytedance.pangolin.empower.EPManager");
                pangolinStatus = 0;
            } catch (ClassNotFoundException e) {
                pangolinStatus = 1;
            }
        }
        return pangolinStatus == 0;
    }

    public static boolean isRedInitialized() {
        return redInitialized;
    }

    public static void initRed() {
        boolean luckyCatPresent = isLuckyCatPresent();
        boolean pangolinPresent = isPangolinPresent();
        boolean enabled = LuckConfigHolder.config != null && LuckConfigHolder.config.mEnableLuck;
        Logger2.debug("RRedHelper", "red init start: " + luckyCatPresent
                + ", " + pangolinPresent + ", " + enabled);
        // Calling initRed again re-runs DPRedBridge.init whenever the conditions hold, because no
        // check of redInitialized guards this branch.
        if (luckyCatPresent && !pangolinPresent && enabled) {
            try {
                ReflectUtils.forClass("com.bytedance.sdk.dp.DPRedBridge").method("init", new Class[0]).invokeStatic();
                redInitialized = true;
            } catch (Throwable e) {
                Logger2.error("RRedHelper", "red init error: ", e);
            }
        }
        Logger2.debug("RRedHelper", "red init: " + redInitialized);
    }

    public static void notifyRedUserInfo() {
        if (isRedInitialized()) {
            try {
                ReflectUtils.forClass("com.bytedance.sdk.dp.DPRedBridge").method("notifyUserInfo", new Class[0]).invokeStatic();
            } catch (Throwable ignored) {
            }
        }
    }

    public static RedDrawView getRedDrawView(Context context) {
        // Stays null when red is not initialised, or when the reflective call or the cast fails.
        RedDrawView view = null;
        if (isRedInitialized()) {
            try {
                view = (RedDrawView) ReflectUtils
                        .forClass("com.bytedance.sdk.dp.DPRedBridge").method("getDrawView", new Class[]{Context.class})
                        .invokeStatic(context);
            } catch (Throwable ignored) {
            }

        }
        return view;
    }
}
