package com.bytedance.sdk.openadsdk;
public class TTAdConfig { public String appId; public String appName; public static class Builder { TTAdConfig c = new TTAdConfig(); public Builder appId(String id){c.appId=id;return this;} public Builder appName(String n){c.appName=n;return this;} public TTAdConfig build(){return c;} } }
