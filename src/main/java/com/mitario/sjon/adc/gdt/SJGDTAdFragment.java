package com.mitario.sjon.adc.gdt;

import android.os.Bundle;

import com.mitario.sjon.adc.AdFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通广告 Fragment 基类：生命周期同 AdFragment，不需要额外参数
 */
public abstract class SJGDTAdFragment extends AdFragment {

    @Override
    protected boolean retrieveData(Bundle args) {
        return true;
    }

    /**
     * 加载或渲染失败：回报 onAdFailedToLoad 并移除自己
     */
    protected void sendFailed(String message) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("status", false);
            jo.put("msg", "onAdFailedToLoad");
            jo.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPluginResult(jo, true);
        finish();
    }
}
