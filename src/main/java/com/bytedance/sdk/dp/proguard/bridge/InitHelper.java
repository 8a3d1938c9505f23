/*
 * Forwards SDK start-up calls to DPInitProxy by looking the class up by name and invoking its
 * static methods reflectively, so this code needs no direct link to that class. Each method
 * catches any Throwable, so a missing class or method never reaches the caller.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.utils.Logger2;
import com.bytedance.sdk.dp.proguard.utils.ReflectUtils;

public class InitHelper {

    /**
     * The context and config are passed on unchanged; on failure this method only prints the stack
     * trace, while the other methods log through Logger2.
     */
    public static void init(Context context, DPSdkConfig config) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPInitProxy")
                    .method("init", new Class[]{Context.class, DPSdkConfig.class})
                    .invokeStatic(context, config);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static String getVodVersion() {
        try {
            return (String) ReflectUtils.forClass("com.bytedance.sdk.dp.DPInitProxy")
                    .method("getVodVersion", new Class[0]).invokeStatic();
        } catch (Throwable throwable) {
            // If the lookup or the call fails, or the result is not a String, callers get the
            // fixed version string 0.0 instead of an exception.
            return "0.0";
        }
    }

    public static void setTokenResult(boolean result) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPInitProxy")
                    .method("setTokenResult", new Class[]{boolean.class}).invokeStatic(result);
        } catch (Throwable e) {
            Logger2.debug("RInitHelper", "setTokenResult reflect error: ", e);
        }
    }

    public static void drawPreload() {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPInitProxy")
                    .method("drawPreload", new Class[0]).invokeStatic();
        } catch (Throwable e) {
            Logger2.debug("RInitHelper", "drawPreload reflect error: ", e);
        }
    }

    public static void drawPreload2() {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPInitProxy")
                    .method("drawPreload2", new Class[0]).invokeStatic();
        } catch (Throwable e) {
            Logger2.debug("RInitHelper", "drawPreload2 reflect error: ", e);
        }
    }
}
