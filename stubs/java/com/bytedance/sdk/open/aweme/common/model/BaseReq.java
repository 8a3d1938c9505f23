package com.bytedance.sdk.open.aweme.common.model;
public class BaseReq { }
