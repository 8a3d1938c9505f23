/*
 * Stand-in for the DP content SDK's widget factory (IDPWidgetFactory), with only what DPHolder
 * calls. No registry serves the SDK.
 */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
