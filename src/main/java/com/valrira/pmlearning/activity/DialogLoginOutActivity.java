/*
 * Shows a notice that the user must log in again. The wording depends on whether the account was
 * logged in on another device or the login simply expired. Confirming opens OneClickLoginActivity.
 */
package com.valrira.pmlearning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrira.pmlearning.R;

/**
 * 返回登录界面
 */
public class DialogLoginOutActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_login_out);
        TextView tvContent= (TextView) findViewById(R.id.tv_content);
        Button btn=(Button)findViewById(R.id.btn_confirm);
        Intent intent=getIntent();
        // If the isOtherLogin extra is missing, the flag defaults to false and the expiry message
        // is shown.
        boolean isOtherLogin = intent.getBooleanExtra("isOtherLogin", false);
        if(isOtherLogin){
            tvContent.setText("检测到您的账号在其他设备登录，请重新登录，若不是本人所为请尽快修改密码。");
        }else {
            tvContent.setText("登录已过期，请重新登录");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DialogLoginOutActivity.this, OneClickLoginActivity.class);
                startActivity(intent);
                // Finishing closes this notice, so going back from the login screen does not
                // return to it.
                finish();
            }
        });
    }

    /**
     * The empty body disables the back key, which leaves the confirm button as the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
