/*
 * Exposes an ITaskTabFragment through the IPangrowthTaskTabFragment interface. Each method logs
 * whether a wrapped fragment is present and forwards the call when it is. With a null wrapped
 * fragment, the lifecycle calls do nothing and getFragment returns null.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.support.v4.app.Fragment;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthTaskTabFragment;
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskTabCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;

public class PangrowthTabFragmentAdapter implements IPangrowthTaskTabFragment {

    /**
     * May be null; every method checks it before use.
     */
    public ITaskTabFragment tabFragment;

    public PangrowthTabFragmentAdapter(ITaskTabFragment taskTabFragment) {
        this.tabFragment = taskTabFragment;
    }

    @Override
    public Fragment getFragment() {
        Logger.d("PangrowthTabFragment", "getFragment() " + (tabFragment != null));
        return tabFragment != null ? tabFragment.getFragment() : null;
    }

    @Override
    public void onTabInvisible() {
        Logger.d("PangrowthTabFragment", "onTabInvisible() " + (tabFragment != null));
        if (tabFragment != null) {
            tabFragment.onTabInvisible();
        }
    }

    @Override
    public void onTabRefresh() {
        Logger.d("PangrowthTabFragment", "onTabRefresh() " + (tabFragment != null));
        if (tabFragment != null) {
            tabFragment.onTabRefresh();
        }
    }

    @Override
    public void onTabVisible() {
        Logger.d("PangrowthTabFragment", "onTabVisible() " + (tabFragment != null));
        if (tabFragment != null) {
            tabFragment.onTabVisible();
        }
    }

    @Override
    public void setTaskTabCallback(ITaskTabCallback taskTabCallback) {
        Logger.d("PangrowthTabFragment", "setTaskTabCallback() " + (tabFragment != null) + " " + (taskTabCallback != null));
        if (tabFragment != null) {
            tabFragment.setTaskTabCallback(taskTabCallback);
        }
    }
}
