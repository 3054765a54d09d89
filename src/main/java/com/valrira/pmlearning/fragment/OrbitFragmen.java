/*
 * Hosts two tabs, a VideoOrbitFragment and a TestOrbitFragment, in a ViewPager linked to a custom
 * TabLayout, with titles taken from the arr_orbit_titles array. setNeedReload only records a flag
 * in visible. When this fragment is shown again with that flag set, it calls setNeedReload(false)
 * on each child that exists and is not detached.
 */
package com.valrira.pmlearning.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.adapter.TabPagerAdapter;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.utils.statusbarutil.StatusBarUtil;
import com.valrira.pmlearning.view.TabLayout.TabLayout;

import subscriber.EventSubscriber;

import java.util.ArrayList;
import java.util.List;

public class OrbitFragmen extends BaseFragment implements EventSubscriber {


    @BindView(R.id.tl_statistics)
    TabLayout tlStatistics;
    @BindView(R.id.vp_statistics)
    ViewPager vpStatistics;
    private VideoOrbitFragment videoFragment;
    private TestOrbitFragment testFragment;
    /**
     * The list order fixes the tab order: index 0 is the video tab and index 1 the test tab,
     * matched by position to the title array.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private boolean visible = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context,R.color.theme_color));
        return inflater.inflate(R.layout.fragment_orbit, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context,R.color.theme_color));
            if(this.visible) {
                if(videoFragment != null && !videoFragment.isDetached()) {
                    videoFragment.setNeedReload(false);
                }
                if(testFragment != null && !testFragment.isDetached()) {
                    testFragment.setNeedReload(false);
                }
            }
        }
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {
        videoFragment = new VideoOrbitFragment();
        testFragment = new TestOrbitFragment();
        fragments.add(videoFragment);
        fragments.add(testFragment);
        vpStatistics.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
                fragments,getResources().getStringArray(R.array.arr_orbit_titles)));
        tlStatistics.setIndicatorAutoFitText(true);
        tlStatistics.setupWithViewPager(vpStatistics);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setNeedReload(boolean visible) {
        this.visible = visible;
    }
}
