/*
 * Callback pair reporting whether a load succeeded, or failed with a code and a message.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

public interface LoadCallback {


    void onSuccess();

    void onFail(int code, String errMsg);
}
