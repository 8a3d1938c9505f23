/*
 * Stand-in for the GDT SDK's com.qq.e.ads.splash.SplashADListener (splash events).
 * No package registry serves the GDT SDK, so the build carries this plain stand-in with only what the project calls.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
