package com.bytedance.sdk.dp;
public class DPSdkConfig { public static class Builder { public Builder debug(boolean d){return this;} public DPSdkConfig build(){return new DPSdkConfig();} } }
