/*
 * Binds SubjectData.FreeBean items into the shared course row, taking each item's image URL and
 * title.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;

import com.valrira.pmlearning.bean.SubjectData;

import java.util.List;

/**
 * 免费课程
 */
public class RvFreeCourseAdapter extends CourseListAdapter<SubjectData.FreeBean> {

    /**
     * Accepts a null list, which the base class treats as empty.
     */
    public RvFreeCourseAdapter(Context context, List<SubjectData.FreeBean> data) {
        super(context, data);
    }

    @Override
    protected String getImg(SubjectData.FreeBean item) {
        return item.getImg();
    }

    @Override
    protected String getTitle(SubjectData.FreeBean item) {
        return item.getTitle();
    }
}
