package com.bytedance.sdk.open.aweme.common.handler;
public interface IApiEventHandler { void onReq(com.bytedance.sdk.open.aweme.common.model.BaseReq req); void onResp(com.bytedance.sdk.open.aweme.common.model.BaseResp resp); void onErrorIntent(android.content.Intent intent); }
