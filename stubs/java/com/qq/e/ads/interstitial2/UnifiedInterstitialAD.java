package com.qq.e.ads.interstitial2;
public class UnifiedInterstitialAD { public UnifiedInterstitialAD(android.app.Activity a,String posId,UnifiedInterstitialADListener l){} public void loadAD(){} public void showAsPopupWindow(){} public void show(){} public void close(){} public void destroy(){} }
