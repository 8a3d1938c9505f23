/*
 * Stand-in for the DP content SDK's init config (DPSdkConfig and its Builder), with only what
 * DPHolder calls. No registry serves the SDK; the config only records its values.
 */
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    boolean mDebug;

    public static class Builder {
        private final DPSdkConfig mConfig = new DPSdkConfig();

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public DPSdkConfig build() {
            return mConfig;
        }
    }
}
