/*
 * Fallback auth config whose authWechat only logs an error and never invokes the callback it is
 * given, so a caller waiting on it gets no reply.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import com.bytedance.common.utility.Logger;
import com.bytedance.ug.product.luckycat.callback.ILuckyCatToBAuthCallback;
import com.bytedance.ug.product.luckycat.impl.config.ILuckyCatToBAuthConfig;

public class DefaultLuckyCatAuthConfig implements ILuckyCatToBAuthConfig {
    @Override
    public void authWechat(ILuckyCatToBAuthCallback callback) {
        Logger.e("ILuckyCat", "authWechat() null");
    }
}
