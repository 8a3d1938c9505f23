/*
 * Stand-in for the Douyin open SDK: com.bytedance.sdk.open.aweme.common.model.BaseResp.
 * No registry serves that SDK; this plain stand-in has only the members the project calls.
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
