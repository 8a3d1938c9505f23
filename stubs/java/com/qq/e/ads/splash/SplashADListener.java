package com.qq.e.ads.splash;
public interface SplashADListener { void onADDismissed(); void onNoAD(com.qq.e.comm.util.AdError e); void onADPresent(); void onADClicked(); void onADTick(long ms); void onADExposure(); void onADLoaded(long expireTimestamp); }
