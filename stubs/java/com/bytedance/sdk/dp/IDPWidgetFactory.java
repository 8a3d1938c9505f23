package com.bytedance.sdk.dp;
public interface IDPWidgetFactory { IDPWidget createDraw(DPWidgetDrawParams params); }
