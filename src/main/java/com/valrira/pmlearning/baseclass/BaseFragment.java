/*
 * Gives subclass fragments a fixed setup order and shared helpers. onAttach stores the context and
 * fetches the API service, so both are ready before onCreateView runs. onCreateView builds the
 * layout, binds its views with ButterKnife, then calls initView, initData and setListeners in that
 * order. onDestroyView hides any loading dialog and unbinds the views. One non-cancelable progress
 * dialog, created on first use, serves every showLoading call.
 */
package com.valrira.pmlearning.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valrira.pmlearning.net.APIService;
import com.valrira.pmlearning.net.RetrofitClient;
import com.valrira.pmlearning.utils.ImageLoader;

/**
 * Fragment 基类：createView 创建布局并绑定控件，然后依次 initView、initData、setListeners
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected APIService apiService;
    protected ImageLoader imageLoader = new ImageLoader();
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        apiService = RetrofitClient.getAPIService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // Binding must come before initView so that annotated view fields are already set when
        // subclasses use them.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void setListeners();

    public void showLoading(String message) {
        // Created once and kept, so repeated showLoading calls only change the message and do not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
