/*
 * Shows a list of courses in a vertical RecyclerView with pull-to-refresh, a blank placeholder
 * when no courses come back, and icons that open the download list and the video history screens.
 * The data comes from getMyChapter. initData fetches it behind a loading dialog, and onRefresh
 * fetches it behind the pull-to-refresh header. Both replace courseList and pass it to the
 * adapter. initData runs again when a CourseRefreshEvent arrives on the EventBus, when an activity
 * result carries code 5018, and when the fragment is shown while needReload is set. The EventBus
 * registration made in initView is removed in onDetach.
 */
package com.valrira.pmlearning.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.DownloadListActivity;
import com.valrira.pmlearning.activity.VideoHistoryActivity;
import com.valrira.pmlearning.adapter.RvMyCourseAdapter;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.MyChapterBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.utils.statusbarutil.StatusBarUtil;

import subscriber.EventSubscriber;
import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;
import events.CourseRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyCourseFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, EventSubscriber, EventListener<CourseRefreshEvent> {


    /**
     * Stays -1 in this class. onRefresh sends it where initData sends a literal -1, so both
     * requests currently carry the same arguments.
     */
    private int courseId = -1;
    /**
     * 记录是否需要重新请求
     */
    private boolean needReload = false;

    @BindView(R.id.iv_history)
    ImageView ivHistory;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.can_refresh_header)
    CjktRefreshView canRefreshHeader;
    @BindView(R.id.can_content_view)
    RecyclerView rvCourse;
    @BindView(R.id.crl_refresh)
    CanRefreshLayout crlRefresh;
    @BindView(R.id.iv_blank)
    ImageView ivBlank;
    @BindView(R.id.layout_blank)
    RelativeLayout layoutBlank;
    private RvMyCourseAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initView. Each successful response replaces
     * this reference rather than filling the list, so the adapter only learns of new rows through
     * setData.
     */
    private List<MyChapterBean.CourseBean> courseList = new ArrayList<>();


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context,R.color.theme_color));
            if(needReload) {
                initData();
            }
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Also set at creation, because onHiddenChanged is not called on first display, only on
        // later show and hide changes.
        StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context,R.color.theme_color));
        return inflater.inflate(R.layout.fragment_my_course, container, false);
    }


    @Override
    public void initView(View view) {
        //注册EVentBus
        EventBus.getDefault().register(this, CourseRefreshEvent.class);
        crlRefresh.setOnRefreshListener(this);
        // The adapter shows the initial empty list until the first response arrives.
        adapter = new RvMyCourseAdapter(context, courseList);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvCourse.setLayoutManager(manager);
        rvCourse.setAdapter(adapter);
    }


    @Override
    public void initData() {
        showLoading("正在加载中....");
        apiService.getMyChapter(4009, -1, "android").enqueue(new HttpCallback<BaseResponse<MyChapterBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<MyChapterBean>> call, BaseResponse<MyChapterBean> response) {
                hideLoading();
                needReload = false;
                MyChapterBean data = response.getData();
                courseList = data.getCourse();
                // Example: a response with null or zero courses shows the blank layout and leaves
                // the adapter's current rows as they were. A response with three courses hides the
                // blank layout and passes all three to setData.
                if (courseList == null||courseList.size() == 0){
                    layoutBlank.setVisibility(View.VISIBLE);
                }else {
                    layoutBlank.setVisibility(View.GONE);
                    adapter.setData(courseList);
                }
            }

            @Override
            public void onError(int code, String message) {
                layoutBlank.setVisibility(View.VISIBLE);
                needReload = false;
                hideLoading();
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setListeners() {
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DownloadListActivity.class));
            }
        });

        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(Event<CourseRefreshEvent> event) {
        // 刷新数据
        initData();

    }

    @Override
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked and requestCode is ignored, so any started activity
        // returning 5018 causes a reload.
        if(resultCode == 5018) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        apiService.getMyChapter(4009, courseId, "android").enqueue(new HttpCallback<BaseResponse<MyChapterBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<MyChapterBean>> call, BaseResponse<MyChapterBean> response) {
                MyChapterBean data = response.getData();
                courseList = data.getCourse();
                if (courseList == null||courseList.size() == 0){
                    layoutBlank.setVisibility(View.VISIBLE);
                }else {
                    layoutBlank.setVisibility(View.GONE);
                    adapter.setData(courseList);
                }
                crlRefresh.refreshComplete();
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                crlRefresh.refreshComplete();
            }
        });
    }
}
