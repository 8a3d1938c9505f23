package com.mitario.sjon.adc.video;

import android.app.Application;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容 SDK（DP）的初始化与组件创建
 */
public class DPHolder {
    public static CallbackContext mCallback;
    private static volatile DPHolder sInstance;

    public static DPHolder getInstance() {
        if (sInstance == null) {
            synchronized (DPHolder.class) {
                if (sInstance == null) {
                    sInstance = new DPHolder();
                }
            }
        }
        return sInstance;
    }

    private DPHolder() {
    }

    public void init(Application application) {
        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(false)
                .build();
        // 本地部署的配置文件
        DPSdk.init(application, "SDK_Setting.json", config);
        DPSdk.start(new DPSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", isSuccess);
                    jsonObject.put("msg", "init");
                    jsonObject.put("message", message);
                } catch (JSONException e) {
                }
                if (mCallback != null) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    pluginResult.setKeepCallback(true);
                    mCallback.sendPluginResult(pluginResult);
                }
            }
        });
    }

    public IDPWidget buildDrawWidget(DPWidgetDrawParams params) {
        return DPSdk.factory().createDraw(params);
    }
}
