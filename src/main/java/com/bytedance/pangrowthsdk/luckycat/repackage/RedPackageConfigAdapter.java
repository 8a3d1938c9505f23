/*
 * Supplies the luckycat app config from Pangrowth state and routes schema URLs to an
 * AbsRedPackageCustomFunc. getAppId reads the app ID string from RedPackageManager's config.
 * openSchema dispatches on the URL host: the microapp and microgame hosts, the opendp host with a
 * numeric type, or anything else as a custom schema. The custom-function hooks are skipped
 * whenever customFunc is null.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowth.ttnet.SecManager;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager;
import com.bytedance.ug.product.luckycat.impl.config.ILuckyCatToBAppConfig;

import org.json.JSONObject;

public class RedPackageConfigAdapter implements ILuckyCatToBAppConfig {

    private static final String TAG = "RedPackageConfig";
    public final AbsRedPackageCustomFunc customFunc;


    public RedPackageConfigAdapter(AbsRedPackageCustomFunc customFunc) {
        this.customFunc = customFunc;
    }

    @Override
    public int getAppId() {
        try {
            String appId = RedPackageManager.getRedConfig().getmAppId();
            Logger.d(TAG, "getAppId(): " + appId);
            return Integer.parseInt(appId);
        } catch (Exception e) {
            Logger.e(TAG, "getAppId() " + e.getMessage());
        }

        return 0;
    }

    @Override
    public String getAccountPlatformId() {
        return null;
    }

    @Override
    public void goToTaskTab(Activity activity, String s) {

    }

    @Override
    public boolean openSchema(Context context, String url) {
        Logger.d(TAG, "openSchema:" + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                SecManager.report(null, null, "click");
                Uri uri = Uri.parse(url);
                Logger.d(TAG, "host :" + uri.getHost());
                // The microapp and microgame hosts both go to clickMicroAppButton with the full
                // URL; isMicro only mirrors customFunc != null for the log line.
                if (TextUtils.equals(uri.getHost(), "microapp") || TextUtils.equals(uri.getHost(), "microgame")) {
                    boolean isMicro = false;
                    if (customFunc != null) {
                        isMicro = true;
                    }
                    Logger.d(TAG, "openSchema:micro:" + isMicro);

                    if (customFunc != null) {
                        customFunc.clickMicroAppButton(context, url);
                    }
                } else if (TextUtils.equals(uri.getHost(), "opendp")) {
                    // When the DP SDK is available but not yet initialized, the click is dropped
                    // and true is returned early. When the SDK is unavailable, the type dispatch
                    // still runs.
                    if (!PangrowthManager.getInstance().isDpSdkInitialized()
                            && PangrowthManager.getInstance().isDpSdkAvailable()) {
                        Logger.e("luckycat", "pangrowth init dpsdk未初始化完成");
                        return true;
                    }
                    String type = uri.getQueryParameter("type");
                    Logger.d(TAG, "type:" + type);
                    // A missing type query parameter leaves type null, and switching on it throws
                    // NullPointerException, which the outer catch logs. For example, opendp?type=3
                    // maps to GRID_VIDEO, while an unlisted value such as 4 is only logged.
                    switch (type) {
                        case "1":
                            //点击了短视频
                            if (customFunc != null) {
                                customFunc.clickDPButton(context, DpSDKClickType.DRAW_VIDEO);
                            }
                            break;
                        case "2":
                            //点击了资讯
                            if (customFunc != null) {
                                customFunc.clickDPButton(context, DpSDKClickType.NEWS);
                            }
                            break;
                        case "3":
                            //点击了中视频
                            if (customFunc != null) {
                                customFunc.clickDPButton(context, DpSDKClickType.GRID_VIDEO);
                            }
                            break;
                        default:
                            Logger.e(TAG, "default:" + type);
                            break;
                    }
                } else {
                    // Any other host is treated as an app-defined schema, and the boolean that
                    // customFunc.openSchema returns is discarded.
                    Logger.e(TAG, "custom schema--->" + url);
                    if (customFunc != null) {
                        customFunc.openSchema(context, url);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "openSchema:" + e.getMessage());
            }

        }
        return true;
    }


    @Override
    public JSONObject getExtraConfig() {
        return null;
    }
}
