/*
 * Fallback key config that logs an error and returns null for the key, so callers must cope with a
 * missing key.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import com.bytedance.common.utility.Logger;
import com.bytedance.ug.product.luckycat.impl.config.ILuckyCatToBKeyConfig;

public class DefaultLuckyCatKeyConfig implements ILuckyCatToBKeyConfig {
    @Override
    public String getWeiXinKey() {
        Logger.e("ILuckyCat", "getWeiXinKey() null");
        return null;
    }
}
