/*
 * Base activity that fixes the setup order for subclasses and adds a reusable loading dialog and a
 * plain-text share chooser.
 */
package com.valrira.pmlearning.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * 可分享的页面的基类：getLayoutId 给出布局，绑定控件后依次 initTopBar、initView、initData；
 * share 把页面（intent 中的 title、description、jump_url）分享出去
 */
public abstract class ShareActivity extends AppCompatActivity {
    protected Context context;
    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initTopBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Binding needs the content view to be set first. It runs before the three init hooks so
        // that they can use bound views.
        ButterKnife.bind(this);
        initTopBar();
        initView();
        initData();
    }

    public void showLoading(String message) {
        // One dialog is created on first use and reused; later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void share(Context context) {
        // Missing extras or keys fall back to empty strings. For example, description abc with no
        // jump_url sends the text "abc ".
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, extras.getString("title", ""));
        send.putExtra(Intent.EXTRA_TEXT, extras.getString("description", "") + " " + extras.getString("jump_url", ""));
        context.startActivity(Intent.createChooser(send, "分享到"));
    }
}
