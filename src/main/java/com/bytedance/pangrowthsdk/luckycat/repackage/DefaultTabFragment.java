/*
 * Minimal task-tab implementation in which the lifecycle and callback hooks are empty and only
 * getFragment produces anything.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.support.v4.app.Fragment;

import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthTaskTabFragment;
import com.bytedance.pangrowthsdk.luckycat.impl.fragment.DefaultFragment;
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskTabCallback;

public class DefaultTabFragment implements IPangrowthTaskTabFragment {


    public DefaultTabFragment() {

    }


    @Override
    public void setTaskTabCallback(ITaskTabCallback iTaskTabCallback) {

    }

    @Override
    public Fragment getFragment() {
        return new DefaultFragment();
    }

    @Override
    public void onTabVisible() {

    }

    @Override
    public void onTabInvisible() {

    }

    @Override
    public void onTabRefresh() {

    }
}
