/*
 * Stand-in for the GDT SDK's com.qq.e.ads.splash.SplashAD (the splash ad).
 * No package registry serves the GDT SDK, so the build carries this plain stand-in with only what the project calls.
 * fetchAndShowIn answers on the main looper: an empty posId fails through onNoAD, otherwise onADLoaded,
 * onADPresent and onADExposure, then onADDismissed when the splash time is over. Nothing is drawn.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final long SHOW_MS = 2000;
    /** How long a loaded splash stays valid. */
    static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "posId is empty"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
            listener.onADPresent();
            listener.onADExposure();
            handler.postDelayed(listener::onADDismissed, SHOW_MS);
        });
    }
}
