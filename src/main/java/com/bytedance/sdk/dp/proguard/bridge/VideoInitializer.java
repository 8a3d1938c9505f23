/*
 * Single hook that the reflectively chosen video set-up classes implement.
 */
package com.bytedance.sdk.dp.proguard.bridge;

public interface VideoInitializer {

    void initVideo();
}
