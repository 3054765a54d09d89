/*
 * Lists free-trial courses from the home data's frees, reading the image and title from each
 * FreesBean.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;

import com.valrira.pmlearning.bean.HostDataBean;

import java.util.List;

/**
 * 限免试听课程
 */
public class RecycleTasteCourseAdapter extends CourseListAdapter<HostDataBean.FreesBean> {

    public RecycleTasteCourseAdapter(Context context, List<HostDataBean.FreesBean> data) {
        super(context, data);
    }

    /**
     * Alias for setData: swaps in the new list and redraws every row.
     */
    public void refreshData(List<HostDataBean.FreesBean> data) {
        setData(data);
    }

    @Override
    protected String getImg(HostDataBean.FreesBean item) {
        return item.getImg();
    }

    @Override
    protected String getTitle(HostDataBean.FreesBean item) {
        return item.getTitle();
    }
}
