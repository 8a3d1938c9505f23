/*
 * Stand-in for the DP content SDK's entry point (DPSdk), with only what DPHolder calls:
 * init, start and factory().createDraw. No registry serves the SDK. init records the app and its
 * config and reads the settings asset; start answers on the main looper (a missing asset fails it
 * with a message); the draw widget is a plain view that plays its listener events once shown.
 */
package com.bytedance.sdk.dp;

import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DPSdk {
    private static final String TAG = "DPSdk";

    private static Application sApp;
    private static DPSdkConfig sConfig;
    private static String sSettingError;

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    public static void init(Application app, String configName, DPSdkConfig config) {
        sApp = app;
        sConfig = config;
        sSettingError = null;
        try {
            InputStream in = app.getAssets().open(configName);
            in.close();
        } catch (IOException e) {
            sSettingError = "settings file " + configName + " not found in assets";
        }
        Log.d(TAG, "init " + app.getPackageName() + ", settings " + configName);
    }

    public static void start(final StartListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sApp == null) {
                    listener.onStartComplete(false, "DPSdk.init was not called");
                } else if (sSettingError != null) {
                    listener.onStartComplete(false, sSettingError);
                } else {
                    listener.onStartComplete(true, "success");
                }
            }
        });
    }

    public static IDPWidgetFactory factory() {
        return new IDPWidgetFactory() {
            @Override
            public IDPWidget createDraw(DPWidgetDrawParams params) {
                return new DrawWidget(params);
            }
        };
    }

    private static class DrawWidget implements IDPWidget {
        private final DPWidgetDrawParams mParams;
        private DrawFragment mFragment;
        private boolean mPlayed;
        private boolean mDestroyed;

        DrawWidget(DPWidgetDrawParams params) {
            mParams = params;
        }

        @Override
        public Fragment getFragment2() {
            if (mFragment == null) {
                mFragment = new DrawFragment();
                mFragment.mWidget = this;
            }
            return mFragment;
        }

        @Override
        public boolean canBackPress() {
            return true;
        }

        @Override
        public void destroy() {
            mDestroyed = true;
            if (mFragment != null) {
                mFragment.mWidget = null;
            }
        }

        // first shown: refresh finished, first page, video plays
        void onShown() {
            if (mPlayed || mDestroyed || mParams.mListener == null) {
                return;
            }
            mPlayed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("index", 0);
                    mParams.mListener.onDPRefreshFinish();
                    mParams.mListener.onDPPageChange(0);
                    mParams.mListener.onDPVideoPlay(map);
                }
            });
        }
    }

    /** The draw widget's page: a plain view. */
    public static class DrawFragment extends Fragment {
        DrawWidget mWidget;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mWidget != null) {
                mWidget.onShown();
            }
        }
    }
}
