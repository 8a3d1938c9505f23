package com.bytedance.sdk.dp;
public class DPSdk { public interface StartListener { void onStartComplete(boolean isSuccess, String message); } public static void init(android.app.Application app, String configName, DPSdkConfig config){} public static void start(StartListener l){} public static IDPWidgetFactory factory(){return null;} }
