package com.bytedance.msdk.api.v2;
public class GMAdConfig { public String appId; public String appName; public static class Builder { GMAdConfig c = new GMAdConfig(); public Builder setAppId(String id){c.appId=id;return this;} public Builder setAppName(String n){c.appName=n;return this;} public GMAdConfig build(){return c;} } }
