package com.mitario.sjon.adc;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 Fragment 基类：无容器添加时作为对话框显示（插屏），replace 到容器时作为普通 View 显示（banner）
 */
public abstract class AdFragment extends DialogFragment {
    protected Context mContext;
    protected String slotId;
    protected CallbackContext callbackContext;
    private boolean dataReady;

    public AdFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            slotId = args.getString("slotId");
            dataReady = retrieveData(args);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dataReady) {
            showAd();
        }
    }

    protected abstract boolean retrieveData(Bundle args);

    protected abstract void showAd();

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    protected void sendPluginResult(JSONObject jsonObject, boolean keepCallback) {
        if (callbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
            result.setKeepCallback(keepCallback);
            callbackContext.sendPluginResult(result);
        }
    }

    protected void sendPluginResult(String msg, boolean keepCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
        }
        sendPluginResult(jsonObject, keepCallback);
    }

    protected Point getDisplaySize() {
        WindowManager wm = ((Activity) mContext).getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    protected void finish() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
