/*
 * Shows the user's courses from MyChapterBean as course rows, each with its image URL and title.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;

import com.valrira.pmlearning.bean.MyChapterBean;

import java.util.List;

/**
 * 我的课程
 */
public class RvMyCourseAdapter extends CourseListAdapter<MyChapterBean.CourseBean> {

    /**
     * A null list is shown as empty by the base class.
     */
    public RvMyCourseAdapter(Context context, List<MyChapterBean.CourseBean> data) {
        super(context, data);
    }

    @Override
    protected String getImg(MyChapterBean.CourseBean item) {
        return item.getImg();
    }

    @Override
    protected String getTitle(MyChapterBean.CourseBean item) {
        return item.getTitle();
    }
}
