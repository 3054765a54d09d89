/*
 * ButterKnife binder for FindFragment. The constructor looks up each view in the fragment's layout
 * by id, casts it and stores it in the matching fragment field. unbind clears those fields again,
 * so the fragment keeps no view references after its view is gone. The constructor must run after
 * the layout is inflated, and unbind may run only once per binder.
 */
package com.valrira.pmlearning.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.view.TabLayout.TabLayout;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  /**
   * findRequiredViewAsType throws when an id is absent from source or the view has another type,
   * so every id here must exist in the fragment's layout with the declared class.
   */
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    target.tlTopbar = Utils.findRequiredViewAsType(source, R.id.tl_topbar, "field 'tlTopbar'", RelativeLayout.class);
    target.ivCustomService = Utils.findRequiredViewAsType(source, R.id.iv_customer_service, "field 'ivCustomService'", ImageView.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.canContentView = Utils.findRequiredViewAsType(source, R.id.canContentView, "field 'canContentView'", CoordinatorLayout.class);
    target.canRefreshHeader = Utils.findRequiredViewAsType(source, R.id.can_refresh_header, "field 'canRefreshHeader'", CjktRefreshView.class);
    target.crlRefresh = Utils.findRequiredViewAsType(source, R.id.can_refresh_layout, "field 'crlRefresh'", CanRefreshLayout.class);
    // Field names and ids differ in places, such as clSnackbar bound to ll_top_snackbar and
    // vpHotCourse bound to vp_module, so renaming either side means updating its line here.
    target.clSnackbar = Utils.findRequiredViewAsType(source, R.id.ll_top_snackbar, "field 'clSnackbar'", CoordinatorLayout.class);
    target.tlModule = Utils.findRequiredViewAsType(source, R.id.tl_module, "field 'tlModule'", TabLayout.class);
    target.vpHotCourse = Utils.findRequiredViewAsType(source, R.id.vp_module, "field 'vpHotCourse'", ViewPager.class);
    target.rvTasteCourse = Utils.findRequiredViewAsType(source, R.id.rv_taste_course, "field 'rvTasteCourse'", RecyclerView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.ivCashBack = Utils.findRequiredViewAsType(source, R.id.iv_cashBack, "field 'ivCashBack'", ImageView.class);
    target.ivOneBuy = Utils.findRequiredViewAsType(source, R.id.iv_oneBuy, "field 'ivOneBuy'", ImageView.class);
    target.cbTopBanner = Utils.findRequiredViewAsType(source, R.id.cb_topBanner, "field 'cbTopBanner'", ConvenientBanner.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTopbar = null;
    target.ivCustomService = null;
    target.appbarlayout = null;
    target.canContentView = null;
    target.canRefreshHeader = null;
    target.crlRefresh = null;
    target.clSnackbar = null;
    target.tlModule = null;
    target.vpHotCourse = null;
    target.rvTasteCourse = null;
    target.ivRecommend = null;
    target.ivCashBack = null;
    target.ivOneBuy = null;
    target.cbTopBanner = null;
  }
}
