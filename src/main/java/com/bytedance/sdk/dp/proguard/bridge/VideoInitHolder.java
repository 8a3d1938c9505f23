/*
 * Provides one VideoInitializer whose initVideo forwards to an implementation chosen by reflection
 * when the class initialises. TTVideoInit is tried first and DPVodManager second, each through its
 * no-argument constructor.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import com.bytedance.sdk.dp.proguard.utils.ReflectUtils;

public final class VideoInitHolder implements VideoInitializer {

    private VideoInitHolder() {

    }

    public static final VideoInitHolder instance = new VideoInitHolder();

    /**
     * Whichever class is loaded must implement VideoInitializer; the field stays null when neither
     * construction succeeds.
     */
    private static VideoInitializer videoInit;

    static {
        try {
            videoInit = (VideoInitializer) ReflectUtils
                    .forClass("com.bytedance.sdk.dp.init.TTVideoInit")
                    .constructor(new Class[0])
                    .newInstance(new Object[0]);
        } catch (ReflectUtils.ReflectException ignored) {
        }
        // fall back to the vod manager when TTVideoInit is not available
        if (videoInit == null) {
            try {
                videoInit = (VideoInitializer) ReflectUtils
                        .forClass("com.bytedance.sdk.dp.core.vod.DPVodManager")
                        .constructor(new Class[0])
                        .newInstance(new Object[0]);
            } catch (ReflectUtils.ReflectException ignored) {
            }
        }
    }

    @Override
    public void initVideo() {
        // With no implementation loaded, initVideo does nothing and reports nothing.
        if (videoInit != null) videoInit.initVideo();
    }
}
