package com.bytedance.sdk.open.douyin.api;
public interface DouYinOpenApi { boolean isAppSupportShareToPublish(); boolean isShareSupportFileProvider(); boolean handleIntent(android.content.Intent i, com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler h); boolean share(com.bytedance.sdk.open.aweme.share.Share.Request r); }
