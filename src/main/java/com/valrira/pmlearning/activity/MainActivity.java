/*
 * Hosts five bottom-tab fragments in one container and switches between them with hide and show,
 * so every fragment stays alive. The fragments array and TAB_IDS are parallel by index, and
 * current records the visible one (-1 before the first switch). Tab clicks and showCoursePage both
 * switch through selectTab.
 */
package com.valrira.pmlearning.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.fragment.FindFragment;
import com.valrira.pmlearning.fragment.HostFragment;
import com.valrira.pmlearning.fragment.MineFragment;
import com.valrira.pmlearning.fragment.MyCourseFragment;
import com.valrira.pmlearning.fragment.OrbitFragmen;

import subscriber.EventSubscriber;

/**
 * 主界面：底部五个 tab（首页、发现、课程、轨迹、我的），切换时显示/隐藏对应的 Fragment
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] TAB_IDS = {R.id.tab_host, R.id.tab_find, R.id.tab_course, R.id.tab_orbit, R.id.tab_mine};
    private final Fragment[] fragments = {new HostFragment(), new FindFragment(), new MyCourseFragment(),
            new OrbitFragmen(), new MineFragment()};
    private int current = -1;
    private View unreadTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadTip = findViewById(R.id.v_unread_tip);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own tab index.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    /**
     * Example: current starts at -1, so selectTab(0) adds the home fragment without flagging it.
     * Tapping the course tab then hides 0, adds index 2, commits, and flags it for reload because
     * current was 0. Reselecting the current tab returns early.
     */
    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        Fragment fragment = fragments[index];
        boolean added = fragment.isAdded();
        if (added) {
            ((EventSubscriber) fragment).setNeedReload(true);
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main, fragment);
        }
        // commitNow runs the transaction immediately, so the fragment is already added by the next
        // line.
        transaction.commitNow();
        if (!added && current >= 0) {
            ((EventSubscriber) fragment).setNeedReload(true);
        }
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
    }

    /**
     * Index 2 is the course tab in TAB_IDS order.
     */
    public void showCoursePage() {
        selectTab(2);
    }

    public void showUnreadTip() {
        unreadTip.setVisibility(View.VISIBLE);
    }

    public void hideUnreadTip() {
        unreadTip.setVisibility(View.GONE);
    }
}
