/*
 * Attaches the one recycler view in the given root view to a FreeCourseListItemFragment through
 * Butter Knife, and unbind detaches it again. A missing view fails at binding time. Calling unbind
 * twice throws because the target reference is cleared after the first call.
 */
package com.valrira.pmlearning.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.pmlearning.R;

public class FreeCourseListItemFragment_ViewBinding implements Unbinder {
  private FreeCourseListItemFragment target;

  public FreeCourseListItemFragment_ViewBinding(FreeCourseListItemFragment target, View source) {
    this.target = target;

    // The description string is used in the exception Butter Knife throws when the id is absent or
    // the view is not a RecyclerView.
    target.rvFreeCourse = Utils.findRequiredViewAsType(source, R.id.rv_free_course, "field 'rvFreeCourse'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FreeCourseListItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFreeCourse = null;

    this.target = null;
  }
}
