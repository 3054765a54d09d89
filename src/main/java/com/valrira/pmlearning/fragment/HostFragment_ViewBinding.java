/*
 * Binds HostFragment's views. The constructor looks up six required views in the source view by id
 * and stores each one in the matching fragment field. unbind sets those fields to null and drops
 * the target reference. A missing id, or a view of the wrong type, makes the lookup fail. Calling
 * unbind a second time throws.
 */
package com.valrira.pmlearning.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.pmlearning.R;

public class HostFragment_ViewBinding implements Unbinder {
  private HostFragment target;

  public HostFragment_ViewBinding(HostFragment target, View source) {
    this.target = target;

    target.ivCustomerService = Utils.findRequiredViewAsType(source, R.id.iv_customer_service, "field 'ivCustomerService'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.rlTopbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rlTopbar'", RelativeLayout.class);
    target.canRefreshHeader = Utils.findRequiredViewAsType(source, R.id.can_refresh_header, "field 'canRefreshHeader'", CjktRefreshView.class);
    // The webView field is bound to the can_content_view id, not to an id named after the field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.can_content_view, "field 'webView'", WebView.class);
    target.crlRefresh = Utils.findRequiredViewAsType(source, R.id.crl_refresh, "field 'crlRefresh'", CanRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HostFragment target = this.target;
    // target is set to null at the end of unbind, which is how a repeated call gets detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCustomerService = null;
    target.ivShare = null;
    target.rlTopbar = null;
    target.canRefreshHeader = null;
    target.webView = null;
    target.crlRefresh = null;

    this.target = null;
  }
}
