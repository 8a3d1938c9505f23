package com.mitario.million.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抖音分享结果回调（Share.Request.callerLocalEntry）
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", resp.isSuccess());
            json.put("errorCode", resp.errorCode);
            json.put("message", resp.errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ShareManager.miniToApp != null) {
            ShareManager.miniToApp.success(json);
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        finish();
    }
}
