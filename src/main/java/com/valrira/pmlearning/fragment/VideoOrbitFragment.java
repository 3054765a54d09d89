/*
 * Fragment that stores the reload flag passed in through EventSubscriber.setNeedReload.
 */
package com.valrira.pmlearning.fragment;

import android.support.v4.app.Fragment;

import subscriber.EventSubscriber;

/**
 * 轨迹页中的一个 tab（其内容不属于本程序）
 */
public class VideoOrbitFragment extends Fragment implements EventSubscriber {
    private boolean needReload;

    @Override
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
}
