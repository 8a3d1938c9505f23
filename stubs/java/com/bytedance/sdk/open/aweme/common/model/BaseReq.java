/*
 * Stand-in for the Douyin open SDK: com.bytedance.sdk.open.aweme.common.model.BaseReq.
 * No registry serves that SDK; this plain stand-in has only the members the project calls.
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
}
