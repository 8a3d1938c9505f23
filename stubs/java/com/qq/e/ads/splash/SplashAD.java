package com.qq.e.ads.splash;
public class SplashAD { public SplashAD(android.app.Activity a, String posId, SplashADListener l, int fetchDelay){} public void fetchAndShowIn(android.view.ViewGroup container){} }
