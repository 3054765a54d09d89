/*
 * Retrofit callback that routes every outcome to onSuccess or onError. Only a parsed body with
 * code 0 succeeds; a missing body, any other code, or a transport failure ends in onError. The two
 * session codes also open DialogLoginOutActivity before onError runs.
 */
package com.valrira.pmlearning.callback;

import android.content.Context;
import android.content.Intent;

import com.valrira.pmlearning.activity.DialogLoginOutActivity;
import com.valrira.pmlearning.baseclass.BaseApplication;
import com.valrira.pmlearning.baseclass.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调：code 为 0 时 onSuccess，其余情况及请求失败时 onError；
 * 登录过期或在其他设备登录时另外打开 DialogLoginOutActivity
 */
public abstract class HttpCallback<T extends BaseResponse> implements Callback<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TOKEN_EXPIRED = 40001;
    public static final int CODE_OTHER_LOGIN = 40002;

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(int code, String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // A null body, as on an HTTP error status, reports the HTTP status code and message
        // instead of server fields.
        if (body == null) {
            onError(response.code(), response.message());
        } else if (body.getCode() == CODE_SUCCESS) {
            onSuccess(call, body);
        } else {
            if (body.getCode() == CODE_TOKEN_EXPIRED || body.getCode() == CODE_OTHER_LOGIN) {
                Context context = BaseApplication.getContext();
                Intent intent = new Intent(context, DialogLoginOutActivity.class);
                intent.putExtra("isOtherLogin", body.getCode() == CODE_OTHER_LOGIN);
                // The application context is not an Activity, so starting an activity from it
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            onError(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // -1 marks a transport failure, which keeps it apart from HTTP and server codes.
        onError(-1, "网络连接失败，请检查网络");
    }
}
