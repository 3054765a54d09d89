/*
 * Shows a vertical scrolling list of free courses. The inflated layout supplies the RecyclerView,
 * and initView gives it a linear layout manager and an adapter built over courseList. initData and
 * setListeners are left empty, so the list holds whatever courseList refers to when initView runs.
 */
package com.valrira.pmlearning.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.adapter.RvFreeCourseAdapter;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.bean.SubjectData;

import java.util.List;

public class FreeCourseListItemFragment extends BaseFragment {
    @BindView(R.id.rv_free_course)
    RecyclerView rvFreeCourse;

    private List<SubjectData.FreeBean> courseList;
    private RvFreeCourseAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_free_course_list_layout,container,false);
    }

    @Override
    public void initView(View view) {
        // The adapter is given courseList as it stands at this point, with the fragment's context.
        adapter = new RvFreeCourseAdapter(context,courseList);
        // Vertical orientation with reverseLayout false puts the first course at the top.
        LinearLayoutManager llm = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rvFreeCourse.setLayoutManager(llm);
        rvFreeCourse.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {

    }
}
