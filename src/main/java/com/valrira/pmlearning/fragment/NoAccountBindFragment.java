/*
 * Registers a new account from a phone number, SMS code and password, and binds it to a
 * third-party login whose openid, access token and type arrive in the fragment arguments. The send
 * button validates the phone and calls postSMSCode. On success, CaptchaHandler runs a one-second
 * countdown that keeps the button unclickable. The register button works only while the agreement
 * toggle is on. It validates the fields and calls register, which stores the returned token and
 * then calls fetchPersonalInfo. That method saves the user id, adds a push alias and opens
 * MainActivity. Every failure path re-enables the pressed button and toasts a message.
 */
package com.valrira.pmlearning.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.UseAgreementActivity;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.PersonalBean;
import com.valrira.pmlearning.bean.RegisterBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.net.RefreshTokenData;
import com.valrira.pmlearning.net.RetrofitClient;
import com.valrira.pmlearning.net.TokenStore;
import com.valrira.pmlearning.utils.FormValidator;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import prefs.SpUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class NoAccountBindFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.tv_send_captcha)
    TextView tvSendCaptcha;
    @BindView(R.id.et_set_password)
    EditText etSetPassword;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.icon_check)
    View iconCheck;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_cjktagreement)
    TextView tvCjktagreement;
    @BindView(R.id.tv_register_bind)
    TextView tvRegisterBind;
    /**
     * Starts true, so the first tap on iconCheck switches to the unselected look.
     */
    private boolean agreeChecked = true;
    /**
     * Decremented before it is shown, so the first tick displays 60 and the last displays 0. It is
     * reset to 61 when the countdown ends, so the next send starts the same way.
     */
    private int countdown = 61; //倒计时
    private String openId;
    private String loginType;
    private String accessToken;
    private CaptchaHandler captchaHandler;

    /**
     * Handles only messages with what == 1. Each one decrements countdown, updates the label and
     * reposts itself one second later while countdown is still above 0. Trace: starting at 61, 61
     * messages run about a second apart until countdown hits 0. The label is then restored and the
     * button made clickable again.
     */
    private static class CaptchaHandler extends Handler {

        private final NoAccountBindFragment fragment;

        CaptchaHandler(WeakReference<NoAccountBindFragment> fragment) {
            // Stores the fragment taken from the reference once, at construction, so every later
            // message acts on that same instance.
            this.fragment = fragment.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.countdown--;
                    fragment.tvSendCaptcha.setText("(" + fragment.countdown + ")" + "秒后重发");

                    if (fragment.countdown > 0) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        fragment.tvSendCaptcha.setText("发送验证码");
                        fragment.tvSendCaptcha.setClickable(true);
                        fragment.countdown = 61;
                    }
                    break;
            }
        }
    }

    private WeakReference<NoAccountBindFragment> weakSelf;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout_ attributes of the root element are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_noaccount, null);
    }

    @Override
    public void initView(View view) {
        weakSelf = new WeakReference<>(this);
        // A Handler built with no arguments binds to the looper of the calling thread, so the
        // countdown messages run on the thread that created the views.
        captchaHandler = new CaptchaHandler(weakSelf);
        // setFlags replaces all existing paint flags, which is why anti-aliasing is passed
        // together with the underline.
        tvCjktagreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            openId = bundle.getString("openid");
            accessToken = bundle.getString("access_token");
            loginType = bundle.getString("type");
        }
    }

    @Override
    public void setListeners() {
        //是否选中协议
        iconCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new look is chosen from the old flag value, and the flag is flipped only
                // afterwards.
                if (agreeChecked) {
                    iconCheck.setBackgroundResource(R.drawable.shape_circle_not_selected);
                    tvAgree.setTextColor(ContextCompat.getColor(context, R.color.font_999999));
                    tvCjktagreement.setTextColor(ContextCompat.getColor(context,R.color.font_999999));
                } else {
                    iconCheck.setBackgroundResource(R.drawable.shape_circle_selected);
                    tvAgree.setTextColor(ContextCompat.getColor(context, R.color.font_33));
                    tvCjktagreement.setTextColor(ContextCompat.getColor(context,R.color.font_33));
                }

                agreeChecked = !agreeChecked;
            }
        });
        //跳转到小学数学学习用户协议界面
        tvCjktagreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UseAgreementActivity.class);
                startActivity(intent);
            }
        });
        tvSendCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and relabelled only after the phone number passes
                // validation. It stays disabled until the countdown ends or the request fails.
                if (FormValidator.getInstance().validatePhone(etPhone.getText().toString(), context)) {
                    tvSendCaptcha.setText("发送中…");
                    tvSendCaptcha.setClickable(false);
                    sendCaptcha();
                }
            }
        });
        tvRegisterBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeChecked) {
                    FormValidator formValidator = FormValidator.getInstance();
                    // The && chain short-circuits in the order phone, password, captcha.
                    // Validators after the first failing one are not called, and the invite code
                    // is never validated.
                    if (formValidator.validatePhone(etPhone.getText().toString(), context) &&
                            formValidator.validatePassword(etSetPassword.getText().toString(), context) &&
                            formValidator.validateCaptcha(etCaptcha.getText().toString(), context)) {
                        tvRegisterBind.setText("注册绑定中");
                        tvRegisterBind.setClickable(false);
                        showLoading("注册绑定中…");
                        register();
                    }
                } else {
                    Toast.makeText(context, "请先同意《小学数学学习用户协议》", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha() {
        // A response with a non-zero code counts as a rejection: the button is restored and the
        // server message shown. Only code 0 starts the countdown, whose first tick comes one
        // second later.
        RetrofitClient.getAPIService().postSMSCode(etPhone.getText().toString()).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                if (response.getCode() == 0) {
                    captchaHandler.sendEmptyMessageDelayed(1, 1000);
                    Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    tvSendCaptcha.setText("发送验证码");
                    tvSendCaptcha.setClickable(true);
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String message) {
                tvSendCaptcha.setText("发送验证码");
                tvSendCaptcha.setClickable(true);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 注册绑定
     */
    private void register() {

        // loginType maps weibo_app to "4", qq_app to "3" and weixin_app to "5". Any other value
        // leaves type as an empty string. The raw loginType is sent as well. The button stays
        // disabled and the loading dialog open until fetchPersonalInfo finishes.
        String channel = AnalyticsConfig.getChannel(getContext());
        String type = "";
        if (loginType.equals("weibo_app")) {
            type = "4";
        } else if (loginType.equals("qq_app")) {
            type = "3";
        } else if (loginType.equals("weixin_app")) {
            type = "5";
        }
        apiService.postReg(etPhone.getText().toString(), etSetPassword.getText().toString(),
                etCaptcha.getText().toString(), "android",
                type,etInviteCode.getText().toString(),
                accessToken, openId,
                loginType, channel,4009).enqueue(new HttpCallback<BaseResponse<RegisterBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<RegisterBean>> call, BaseResponse<RegisterBean> response) {
                RegisterBean data = response.getData();
                String token = data.getToken();
                // Only the token field of the stored refresh data is replaced and written back.
                // This happens before fetchPersonalInfo sends getPersonal.
                RefreshTokenData refreshTokenData = TokenStore.getTokenStore().getRefreshTokenData();
                refreshTokenData.setToken(token);
                TokenStore.getTokenStore().setRefreshTokenData(refreshTokenData);
                fetchPersonalInfo();
            }

            @Override
            public void onError(int code, String message) {
                tvRegisterBind.setText("注册并绑定");
                tvRegisterBind.setClickable(true);
                hideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step after a successful registration. It stores the uid under "USER_ID" and registers
     * it as a push alias of type "cjkt_id". The alias result is only logged and does not hold up
     * the flow. It then restores the button, hides the loading dialog and starts MainActivity
     * without finishing this fragment's activity.
     */
    private void fetchPersonalInfo() {
        apiService.getPersonal().enqueue(new HttpCallback<BaseResponse<PersonalBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<PersonalBean>> call, BaseResponse<PersonalBean> response) {
                PersonalBean data = response.getData();
                SpUtils.put(getContext(), "USER_ID", data.getUid());
                PushAgent pushAgent = PushAgent.getInstance(getContext());
                pushAgent.addAlias(data.getUid(), "cjkt_id", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i("TAG", "addAlias是否成功" + isSuccess);
                    }
                });
                tvRegisterBind.setText("注册并绑定");
                tvRegisterBind.setClickable(true);
                hideLoading();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                tvRegisterBind.setText("注册并绑定");
                tvRegisterBind.setClickable(true);
                hideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
