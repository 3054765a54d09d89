/*
 * Shows a module's ChaptersBean entries as course rows, reading each entry's image URL and title.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;

import com.valrira.pmlearning.bean.HostDataBean;

import java.util.List;

/**
 * 精品推荐模块中的课程
 */
public class RvHotCourseAdapter extends CourseListAdapter<HostDataBean.ModuleBean.ChaptersBean> {

    /**
     * data may be null until setData is called; until then no rows are shown.
     */
    public RvHotCourseAdapter(Context context, List<HostDataBean.ModuleBean.ChaptersBean> data) {
        super(context, data);
    }

    @Override
    protected String getImg(HostDataBean.ModuleBean.ChaptersBean item) {
        return item.getImg();
    }

    @Override
    protected String getTitle(HostDataBean.ModuleBean.ChaptersBean item) {
        return item.getTitle();
    }
}
