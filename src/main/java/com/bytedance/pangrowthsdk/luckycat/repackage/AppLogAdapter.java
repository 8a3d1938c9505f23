/*
 * Bridges two logging interfaces onto the static AppLog API, so one object can serve both the
 * luckycat app-log config and IPangrowthLog. Each method forwards straight to AppLog. The two
 * common-parameter methods also take the application context from PangrowthManager and always use
 * Level.L1.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthLog;
import com.bytedance.ug.product.luckycat.impl.config.ILuckyCatToBAppLogConfig;

import java.util.Map;

import org.json.JSONObject;

public class AppLogAdapter implements ILuckyCatToBAppLogConfig, IPangrowthLog {

    @Override
    public String getDeviceId() {
        return AppLog.getDid();
    }

    @Override
    public String getInstallId() {
        return AppLog.getIid();
    }

    @Override
    public String getSsId() {
        return AppLog.getSsid();
    }

    @Override
    public void setAppLogInfo(String userId, String installId) {
        AppLog.setUserUniqueID(userId);
    }

    @Override
    public void onAppLogEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    @Override
    public String addCommonParams(String url, boolean isPSeries) {
        return AppLog.addNetCommonParams(PangrowthManager.getContext(), url, isPSeries, Level.L1);
    }

    @Override
    public void setAbSDKVersion(String abSDKVersion) {
        AppLog.setExternalAbVersion(abSDKVersion);
    }

    @Override
    public void putCommonParams(Map<String, String> params, boolean isPSeries) {
        AppLog.putCommonParams(PangrowthManager.getContext(), params, isPSeries, Level.L1);
    }


    @Override
    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
