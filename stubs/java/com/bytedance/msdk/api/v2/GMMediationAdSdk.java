package com.bytedance.msdk.api.v2;
public class GMMediationAdSdk { public static void initialize(android.content.Context c, GMAdConfig cfg){} public static boolean configLoadSuccess(){return false;} public static void registerConfigCallback(GMSettingConfigCallback c){} public static void unregisterConfigCallback(GMSettingConfigCallback c){} }
