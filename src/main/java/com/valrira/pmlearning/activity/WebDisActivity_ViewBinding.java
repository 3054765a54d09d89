/*
 * Binds WebDisActivity's topbar and webView fields to the views with ids tb and wv in the given
 * source, failing when either is missing or of another type. unbind nulls both fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.valrira.pmlearning.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.view.TopBar;

import butterknife.internal.Utils;

public class WebDisActivity_ViewBinding implements Unbinder {
  private WebDisActivity target;

  public WebDisActivity_ViewBinding(WebDisActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.tb, "field 'topbar'", TopBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebDisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.webView = null;
  }
}
