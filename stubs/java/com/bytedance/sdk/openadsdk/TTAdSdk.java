package com.bytedance.sdk.openadsdk;
public class TTAdSdk { public static void init(android.content.Context c, TTAdConfig cfg){} public static TTAdManager getAdManager(){return null;} }
