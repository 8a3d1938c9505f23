/*
 * Stand-in for the Douyin open SDK: com.bytedance.sdk.open.douyin.api.DouYinOpenApi.
 * No registry serves that SDK; this plain stand-in has only the members the project calls.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean isAppSupportShareToPublish();

    boolean isShareSupportFileProvider();

    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean share(Share.Request request);
}
