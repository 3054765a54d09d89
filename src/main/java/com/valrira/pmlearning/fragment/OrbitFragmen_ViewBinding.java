/*
 * Looks up the fragment's tab layout and view pager inside a given root view and stores them in
 * the fragment's fields, then nulls those fields on unbind. Each binding can be unbound once.
 */
package com.valrira.pmlearning.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.view.TabLayout.TabLayout;

public class OrbitFragmen_ViewBinding implements Unbinder {
  private OrbitFragmen target;

  public OrbitFragmen_ViewBinding(OrbitFragmen target, View source) {
    this.target = target;

    // Throws if the view with this id is missing from the source or is not of the expected type.
    target.tlStatistics = Utils.findRequiredViewAsType(source, R.id.tl_statistics, "field 'tlStatistics'", TabLayout.class);
    target.vpStatistics = Utils.findRequiredViewAsType(source, R.id.vp_statistics, "field 'vpStatistics'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OrbitFragmen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind fail the check above.
    this.target = null;

    target.tlStatistics = null;
    target.vpStatistics = null;
  }
}
