/*
 * Binds the views of a cash-back list screen to the fields of a CashBackListActivity, and clears
 * them again later. The constructor finds each view by id under the given root and casts it to the
 * field's type. unbind then nulls those same fields and can run only once per binding.
 */
package com.valrira.pmlearning.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.pmlearning.R;

public class CashBackListActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs. Null afterwards marks the binding as cleared.
   */
  private CashBackListActivity target;

  public CashBackListActivity_ViewBinding(CashBackListActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type. The layout must therefore contain all seven ids, including
    // can_content_view for the list.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivCustomService = Utils.findRequiredViewAsType(source, R.id.iv_custom_service, "field 'ivCustomService'", ImageView.class);
    target.tvNoMore = Utils.findRequiredViewAsType(source, R.id.tv_no_more, "field 'tvNoMore'", TextView.class);
    target.rvCashBackList = Utils.findRequiredViewAsType(source, R.id.can_content_view, "field 'rvCashBackList'", RecyclerView.class);
    target.ivBlank = Utils.findRequiredViewAsType(source, R.id.iv_blank, "field 'ivBlank'", ImageView.class);
    target.tvBlank = Utils.findRequiredViewAsType(source, R.id.tv_blank, "field 'tvBlank'", TextView.class);
    target.crlRefresh = Utils.findRequiredViewAsType(source, R.id.crl_refresh, "field 'crlRefresh'", CanRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CashBackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivCustomService = null;
    target.tvNoMore = null;
    target.rvCashBackList = null;
    target.ivBlank = null;
    target.tvBlank = null;
    target.crlRefresh = null;
  }
}
