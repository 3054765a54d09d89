/*
 * Looks up thirteen views by resource id in a given root view, casts each to its expected widget
 * type and stores it in the matching field of a MineFragment, then clears those fields on unbind.
 * The constructor must run before unbind, and unbind works once: a second call throws.
 */
package com.valrira.pmlearning.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.pmlearning.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null here is the signal that bindings are already
   * cleared.
   */
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the view; the quoted text names the field in the
    // exception thrown when the view is missing or of another type, so a layout lacking any id
    // fails construction.
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tvUserNick'", TextView.class);
    target.llCustomService = Utils.findRequiredViewAsType(source, R.id.ll_custom_service, "field 'llCustomService'", LinearLayout.class);
    target.llMySetting = Utils.findRequiredViewAsType(source, R.id.ll_my_setting, "field 'llMySetting'", LinearLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvCashDesc = Utils.findRequiredViewAsType(source, R.id.tv_cash_desc, "field 'tvCashDesc'", TextView.class);
    target.rlCashBack = Utils.findRequiredViewAsType(source, R.id.rl_cash_back, "field 'rlCashBack'", RelativeLayout.class);
    target.rlWallet = Utils.findRequiredViewAsType(source, R.id.rl_wallet, "field 'rlWallet'", RelativeLayout.class);
    target.rlMyOrder = Utils.findRequiredViewAsType(source, R.id.rl_my_order, "field 'rlMyOrder'", RelativeLayout.class);
    target.flMyCourse = Utils.findRequiredViewAsType(source, R.id.fl_my_course, "field 'flMyCourse'", FrameLayout.class);
    target.flPractice = Utils.findRequiredViewAsType(source, R.id.fl_practice, "field 'flPractice'", FrameLayout.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the null check above.
    this.target = null;

    // Nulling each field drops the fragment's references to these views after unbind.
    target.ivSetting = null;
    target.ivAvatar = null;
    target.tvUserNick = null;
    target.llCustomService = null;
    target.llMySetting = null;
    target.ivArrow = null;
    target.tvCashDesc = null;
    target.rlCashBack = null;
    target.rlWallet = null;
    target.rlMyOrder = null;
    target.flMyCourse = null;
    target.flPractice = null;
    target.rlCoupon = null;
  }
}
