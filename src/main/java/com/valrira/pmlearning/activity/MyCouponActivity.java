/*
 * Chooses one of two layouts from the intent's type. Coupon-scoped course or package lists get a
 * single untabbed page; otherwise two tabbed pages show coupons and exchange coupons. Each page is
 * a MyCouponFragment built by couponPage.
 */
package com.valrira.pmlearning.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.adapter.TabPagerAdapter;
import com.valrira.pmlearning.fragment.MyCouponFragment;
import com.valrira.pmlearning.view.TabLayout.TabLayout;
import com.valrira.pmlearning.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：type 为 course / package 时列出 ticket_id 这张券可用的课程 / 套餐，
 * 否则分两页列出优惠券和兑换券（intent 中的 inWay、orderId 交给这两页）
 */
public class MyCouponActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pages);
        String type = getIntent().getStringExtra("type");
        List<Fragment> fragments = new ArrayList<>();
        String[] titles;
        TabLayout tabs = (TabLayout) findViewById(R.id.tl_pages);
        // Example: type=course yields one page titled 可用课程, and the tab strip is hidden because
        // there is nothing to switch between.
        if ("course".equals(type) || "package".equals(type)) {
            titles = new String[]{"course".equals(type) ? "可用课程" : "可用套餐"};
            fragments.add(couponPage(type));
            tabs.setVisibility(View.GONE);
        } else {
            titles = new String[]{"优惠券", "兑换券"};
            fragments.add(couponPage("coupon"));
            fragments.add(couponPage("exchangeCoupon"));
        }
        ((TopBar) findViewById(R.id.topbar)).setTitle("我的优惠券");
        ViewPager pages = (ViewPager) findViewById(R.id.vp_pages);
        pages.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabs.setupWithViewPager(pages);
    }

    private Fragment couponPage(String type) {
        // Copies every intent extra, then overwrites type with this page's own value (course,
        // package, coupon or exchangeCoupon). Each fragment therefore sees the shared extras plus
        // its own type.
        Bundle arguments = new Bundle(getIntent().getExtras());
        arguments.putString("type", type);
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
