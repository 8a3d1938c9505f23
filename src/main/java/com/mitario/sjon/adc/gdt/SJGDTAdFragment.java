package com.mitario.sjon.adc.gdt;

import android.os.Bundle;

import com.mitario.sjon.adc.AdFragment;

/**
 * 广点通广告 Fragment 基类：生命周期同 AdFragment，不需要额外参数
 */
public abstract class SJGDTAdFragment extends AdFragment {

    @Override
    protected boolean retrieveData(Bundle args) {
        return true;
    }
}
