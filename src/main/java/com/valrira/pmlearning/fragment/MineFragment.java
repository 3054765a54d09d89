/*
 * Builds the personal-profile tab. It shows the user's nickname and avatar, first from the profile
 * cached under "USER_DATA" and then from a server fetch each time the tab is reported visible.
 * Taps on its rows and icons open other screens. The server fetch also rewrites the cache and
 * toggles the host's unread tip, so the fragment must sit inside MainActivity. Screens opened for
 * a result send avatar or nickname changes back through result codes, which onActivityResult
 * applies to the views. The customer-service dialog is built on the first tap and kept in a field
 * for reuse.
 */
package com.valrira.pmlearning.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.MyCouponActivity;
import com.valrira.pmlearning.activity.OrderActivity;
import com.valrira.pmlearning.activity.QuestionBankSActivity;
import com.valrira.pmlearning.activity.SettingActivity;
import com.valrira.pmlearning.activity.UserSettingActivity;
import com.valrira.pmlearning.activity.WalletActivity;
import com.valrira.pmlearning.activity.WebDisActivity;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.PersonalBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.utils.AppInstallUtils;
import com.valrira.pmlearning.utils.dialog.MyDailogBuilder;
import com.valrira.pmlearning.utils.statusbarutil.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import subscriber.EventSubscriber;
import prefs.SpUtils;
import retrofit2.Call;

public class MineFragment extends BaseFragment implements EventSubscriber {

    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_user_nick)
    TextView tvUserNick;
    @BindView(R.id.ll_custom_service)
    LinearLayout llCustomService;
    @BindView(R.id.ll_my_setting)
    LinearLayout llMySetting;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_cash_desc)
    TextView tvCashDesc;
    @BindView(R.id.rl_cash_back)
    RelativeLayout rlCashBack;
    @BindView(R.id.rl_wallet)
    RelativeLayout rlWallet;
    @BindView(R.id.rl_my_order)
    RelativeLayout rlMyOrder;
    @BindView(R.id.fl_my_course)
    FrameLayout flMyCourse;
    @BindView(R.id.fl_practice)
    FrameLayout flPractice;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    /**
     * Built lazily on the first customer-service tap and then kept, so later taps show the same
     * dialog with its text and listeners already set.
     */
    private AlertDialog serviceDialog;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The status bar colour is set when the view is first created. onHiddenChanged repeats it
        // because showing a hidden fragment again does not recreate the view.
        StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only runs on becoming visible; nothing is reset when the fragment is hidden.
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
        }
    }

    @Override
    public void initView(View view) {
        // Reads the locally cached profile so the header can fill in before the fetch in
        // fetchUserInfo returns. When nothing is cached, the views keep their layout defaults.
        PersonalBean personalBean = (PersonalBean) SpUtils.get(context, "USER_DATA");
        if (personalBean != null) {
            // The literal string "null" is treated like a missing nickname. For example, a cached
            // nick of "null" with uid 42 shows the fixed prefix followed by 42.
            if (personalBean.getNick() != null && !personalBean.getNick().equals("null")) {
                tvUserNick.setText(personalBean.getNick());
            } else {
                tvUserNick.setText("超级学员" + personalBean.getUid());
            }
            imageLoader.display(personalBean.getAvatar(), ivAvatar, -1);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        // The cast assumes the host is MainActivity, which switches to its course page instead of
        // starting a new screen.
        flMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showCoursePage();
            }
        });

        // Opens the in-app web screen, passing the target page under the "jump_url" key.
        rlCashBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebDisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_url", "https://activity.example/shareRebates/#/");

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletActivity.class);
                startActivity(intent);
            }
        });
        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyCouponActivity.class);
                intent.putExtra("type", "dialog");
                startActivity(intent);
            }
        });
        rlMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged on the tap itself, before the order screen opens.
                // That screen receives "type" as the string "0".
                MobclickAgent.onEvent(context, "personal_waitpay");
                Intent intent = new Intent(context, OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        flPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "personal_testbank");
                Intent intent = new Intent(context, QuestionBankSActivity.class);
                intent.putExtra("subject",9);
                startActivity(intent);
            }
        });
        llCustomService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap inflates and wires the dialog view, and every later tap reuses the
                // stored dialog. The text, underlines and listeners set here are applied only
                // once.
                if (serviceDialog == null) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
                    TextView tvWechatId = (TextView) dialogView.findViewById(R.id.tv_wechat_id);
                    tvWechatId.setText("微信号：" + "13000000000");
                    TextView tvCopy = (TextView) dialogView.findViewById(R.id.tv_copy);
                    tvCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    TextView tvJump = (TextView) dialogView.findViewById(R.id.tv_jump);
                    tvJump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // These listeners dereference serviceDialog. The assignment at the end of this
                    // block finishes before the UI thread can deliver a tap, so the field is set
                    // by then.
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            serviceDialog.dismiss();
                        }
                    });
                    tvCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //将客服微信号复制到系统剪贴板
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Puts the same ID shown in the dialog text onto the clipboard, then
                            // confirms with a toast and closes the dialog.
                            ClipData clipData = ClipData.newPlainText("Label", "13000000000");
                            cm.setPrimaryClip(clipData);
                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                            serviceDialog.dismiss();
                        }
                    });
                    tvJump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chat link opens only when either of the two checked packages is
                            // installed; otherwise a toast asks the user to install the app. In
                            // both cases the dialog closes.
                            if (AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq") || AppInstallUtils.isAppInstalled(context, "com.tencent.tim")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "100000000"));
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                            }
                            serviceDialog.dismiss();
                        }
                    });


                    // Whatever the builder chain returns is stored for reuse. Because the dialog
                    // is made non-cancelable, it closes through the three actions wired above.
                    serviceDialog = new MyDailogBuilder(context).setView(dialogView, true)
                            .setWidthRatio(0.85f).setCancelable(false).setFullWidth().create().show();
                } else {
                    serviceDialog.show();
                }
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "personal_seeting");
                Intent intent = new Intent(context, SettingActivity.class);
                // Passes the cached profile to the settings screen, which may be null if nothing
                // was cached. The request code 0x1004 is not checked in onActivityResult, which
                // branches on result codes only.
                intent.putExtra("UserData", (PersonalBean) SpUtils.get(context, "USER_DATA"));
                startActivityForResult(intent, 0x1004);
            }
        });
        //行为事件--个人--设置
        llMySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "personal_avatar");
                Intent intent = new Intent(context, UserSettingActivity.class);
                // As with the settings screen, results come back through onActivityResult, where
                // the result code decides which header fields update.
                startActivityForResult(intent, 5011);
            }
        });
    }

    /**
     * Asks the server for the current profile and caches it under "USER_DATA" for the next
     * initView. It then refreshes the nickname, avatar and unread tip. It runs from setNeedReload
     * whenever the tab becomes visible.
     */
    private void fetchUserInfo() {
        Call<BaseResponse<PersonalBean>> call = apiService.getPersonal();
        call.enqueue(new HttpCallback<BaseResponse<PersonalBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<PersonalBean>> call, BaseResponse<PersonalBean> response) {
                PersonalBean personalBean = response.getData();
                SpUtils.put(context, "USER_DATA", personalBean);
                if (personalBean.getNick() != null && !personalBean.getNick().equals("null")) {
                    tvUserNick.setText(personalBean.getNick());
                } else {
                    tvUserNick.setText("超级学员" + personalBean.getUid());
                }
                imageLoader.display(personalBean.getAvatar(), ivAvatar, -1);
                // Any non-zero unread count shows the host's tip and zero hides it. Casting
                // context requires the host to be MainActivity.
                if (personalBean.getUnread() != 0) {
                    ((MainActivity) context).showUnreadTip();
                } else {
                    ((MainActivity) context).hideUnreadTip();
                }
            }

            // Failures are ignored, so the header keeps showing the cached or earlier values.
            @Override
            public void onError(int errorCode, String error) {

            }
        });
    }

    @Override
    public void onPause() {
        // Analytics page timing is paired: it starts in onResume and ends here, so both calls must
        // use the same page name.
        MobclickAgent.onPageEnd("我的");
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("我的");
        super.onResume();
    }

    @Override
    public void setNeedReload(boolean isVisibleToUser) {
        // Only a true flag triggers a fetch, so every time the tab is reported visible a new
        // request is sent; becoming invisible does nothing.
        if (isVisibleToUser) {
            fetchUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens that finish without a result intent or without extras leave the header
        // untouched.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The result code picks the fields: 5020 updates only the avatar, 5021 only the
                // nickname, and 5022 both. Any other code is ignored, and requestCode is never
                // consulted.
                if (resultCode == 5020) {
                    imageLoader.display(bundle.getString("avatar"), ivAvatar, -1);
                } else if (resultCode == 5021) {
                    tvUserNick.setText(bundle.getString("nick"));
                } else if (resultCode == 5022) {
                    imageLoader.display(bundle.getString("avatar"), ivAvatar, -1);
                    tvUserNick.setText(bundle.getString("nick"));
                }
            }
        }
    }
}
