package com.mitario.sjon.readagree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class ReadAgreeUtils {
    private static final List<Activity> sActivities = new ArrayList<>();
    private static boolean sTracking;

    /**
     * 记录应用打开的 Activity，退出时一并关闭
     */
    static void track(Activity activity) {
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
        if (sTracking) {
            return;
        }
        sTracking = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                sActivities.add(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                sActivities.remove(a);
            }
        });
    }

    /**
     * 关闭所有 Activity 并结束进程
     */
    public static void exitApp(Context context) {
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        sActivities.clear();
        Process.killProcess(Process.myPid());
    }
}
