/*
 * Links a third-party login to an existing phone-and-password account. initData copies openid,
 * type and access_token from the hosting activity's intent extras. The bind button validates the
 * phone and then the password, locks itself, shows loading and calls bindAccount. bindAccount
 * sends both the credentials and the third-party identifiers in one login request. On success it
 * stores the returned token, shows a credits toast, registers a push alias and opens MainActivity;
 * on error it unlocks the button and shows the message. initData has to run before the click, or
 * the identifiers go out as null.
 */
package com.valrira.pmlearning.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.LoginResponseBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.net.RefreshTokenData;
import com.valrira.pmlearning.net.TokenStore;
import com.valrira.pmlearning.utils.FormValidator;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import retrofit2.Call;

public class HaveAccountBindFragment extends BaseFragment  {
    /**
     * These stay null when the activity's intent carries no extras.
     */
    private String openid;
    private String type;
    private String accessToken;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_bind_login)
    TextView tvBindLogin;





    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the root view's layout parameters are not resolved against any
        // container.
        return inflater.inflate(R.layout.fragment_haveaccount, null);
    }

    @Override
    public void initView(View view) {

    }


    @Override
    public void initData() {
       // Reads the extras from the hosting activity's intent, not from fragment arguments, so
       // getActivity() must be non-null here.
       Bundle bundle=getActivity().getIntent().getExtras();
       if (bundle!=null){
           openid=bundle.getString("openid");
           type=bundle.getString("type");
           accessToken=bundle.getString("access_token");
       }

    }

    @Override
    public void setListeners() {
        tvBindLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone=etPhone.getText().toString();
                String password=etPassword.getText().toString();
                // A false result from either check ends the click before any request is sent.
                if (!FormValidator.getInstance().validatePhone(phone,context)){
                    return;
                }
                if (!FormValidator.getInstance().validatePassword(password,context)){
                    return;
                }
                // Locking the button stops repeat taps from sending a second request. Both
                // callback paths restore the label and make it clickable again.
                tvBindLogin.setText("绑定中");
                tvBindLogin.setClickable(false);
                showLoading("绑定登录中....");
                bindAccount(type,accessToken,openid);
            }
        });
    }



    public void bindAccount(String type, String accessToken, String openid) {
        // The phone and password are read again from the fields, not passed in. "android" and
        // "username" are sent as fixed values next to the third-party token, openid and type.
        Call<BaseResponse<LoginResponseBean>> call=apiService.postUserNameLogin("android","username",etPhone.getText().toString(),etPassword.getText().toString(),accessToken,openid,type);
        call.enqueue(new HttpCallback<BaseResponse<LoginResponseBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<LoginResponseBean>> call,BaseResponse<LoginResponseBean> response) {
                String refresh_token=response.getData().getToken();
                int cridits=response.getData().getCridits();
                final String user_id=response.getData().getUser_id();
                // Only the token in the stored refresh data is replaced. The object is then
                // written back to TokenStore, so its other fields keep their values.
                RefreshTokenData refreshTokenData = TokenStore.getTokenStore().getRefreshTokenData();
                refreshTokenData.setToken(refresh_token);
                TokenStore.getTokenStore().setRefreshTokenData(refreshTokenData);
                // For example, cridits of 5 gives the toast 登录成功,+5积分, while zero or a negative
                // value shows only 登录成功.
                if (cridits>0){
                    Toast.makeText(context, "登录成功,+"+cridits+"积分", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                }

                PushAgent pushAgent=PushAgent.getInstance(context);
                // Registers the user id as a push alias of type cjkt_id. The result is only logged
                // and does not hold up navigation.
                pushAgent.addAlias(user_id, "cjkt_id", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i("TAG", "addAlias是否成功"+isSuccess);
                    }
                });
                hideLoading();
                tvBindLogin.setText("绑定账号");
                tvBindLogin.setClickable(true);
                // MainActivity is started without finishing the current activity.
                Intent intent=new Intent(context, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(int code,String msg) {
                // Restores the button before hiding loading, then shows the error message exactly
                // as received.
                tvBindLogin.setText("绑定账号");
                tvBindLogin.setClickable(true);
                hideLoading();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
