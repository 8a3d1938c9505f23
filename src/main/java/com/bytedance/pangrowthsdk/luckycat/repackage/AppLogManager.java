/*
 * Holds one process-wide IPangrowthLog and lets callers log events through it statically, creating
 * an AppLogAdapter the first time no logger has been set.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthLog;

import org.json.JSONObject;

/**
 * luckycat依赖日志服务
 */
public class AppLogManager {

    /**
     * The holder class defers creating the single instance until getInstance first touches it.
     */
    public static class SingletonHolder {
        public static final AppLogManager INSTANCE = new AppLogManager();

        public static AppLogManager getInstance() {
            return INSTANCE;
        }
    }


    public static AppLogManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public IPangrowthLog log;

    public AppLogManager() {
    }

    public IPangrowthLog getLogger() {
        return log;
    }

    /**
     * Fills log with a new AppLogAdapter when it is null, so an event still reaches AppLog even if
     * no logger was assigned beforehand.
     */
    public static void logEvent(String event, JSONObject params) {
        if (getInstance().getLogger() == null) {
            getInstance().log = new AppLogAdapter();
        }
        getInstance().log.onEventV3(event,params);
    }



}
