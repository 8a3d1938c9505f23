/*
 * Stand-in for the GDT SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD (interstitial: half screen or full screen).
 * No package registry serves the GDT SDK, so the build carries this plain stand-in with only what the project calls.
 * Answers come on the main looper: an empty posId fails through onNoAD, otherwise the ad loads (onADReceive, and
 * onVideoCached for the full-screen video). An ad is shown the way it was loaded: loadAD with show/showAsPopupWindow,
 * loadFullScreenAD with showFullScreenAD; showing plays onADOpened, onADExposure, then onADClosed on close() or
 * when the show has played.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    static final long PLAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean popupLoaded;
    private boolean fullScreenLoaded;
    private boolean showing;
    private final Runnable autoClose = this::close;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean fullScreen) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "posId is empty"));
                return;
            }
            popupLoaded = !fullScreen;
            fullScreenLoaded = fullScreen;
            listener.onADReceive();
            if (fullScreen) {
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        play(popupLoaded);
    }

    public void showAsPopupWindow() {
        play(popupLoaded);
    }

    public void showFullScreenAD(Activity activity) {
        play(fullScreenLoaded);
    }

    private void play(boolean loaded) {
        if (!loaded) {
            Log.w("UnifiedInterstitialAD", "no ad loaded for this way of showing");
            return;
        }
        // an ad is shown once
        popupLoaded = false;
        fullScreenLoaded = false;
        showing = true;
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        handler.postDelayed(autoClose, PLAY_MS);
    }

    public void close() {
        if (showing) {
            showing = false;
            handler.removeCallbacks(autoClose);
            handler.post(listener::onADClosed);
        }
    }

    public void destroy() {
        showing = false;
        handler.removeCallbacks(autoClose);
    }
}
