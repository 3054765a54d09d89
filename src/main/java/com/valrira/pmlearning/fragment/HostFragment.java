/*
 * Shows a package page in a WebView whose URL comes from the package detail API, and reloads it on
 * pull-to-refresh or when setNeedReload reports a login. The page calls back through a JavaScript
 * bridge named "android" to submit an order for a package, which opens the order confirmation
 * screen, or to open a course detail screen. The top bar offers a customer-service dialog with
 * copy and chat actions, and a share button that opens an invite page. Loading spinners are
 * started in loadPackageDetail and cleared by its callbacks or by any Boolean event on the event
 * bus.
 */
package com.valrira.pmlearning.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.ConfirmOrderActivity;
import com.valrira.pmlearning.activity.VideoDetailActivity;
import com.valrira.pmlearning.activity.WebDisActivity;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.HostPackageDetailBean;
import com.valrira.pmlearning.bean.PackageDetailBean;
import com.valrira.pmlearning.bean.SubmitOrderBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.utils.AppInstallUtils;
import prefs.SpUtils;
import com.valrira.pmlearning.utils.WebUtils;
import com.valrira.pmlearning.utils.dialog.MyDailogBuilder;
import com.valrira.pmlearning.utils.statusbarutil.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;
import jsbridge.BaseJsInterface;
import subscriber.EventSubscriber;

import retrofit2.Call;

/**
 * Acts as the refresh listener and the Boolean event listener at once, so the registration in
 * initView and the removal in onDestroy must stay paired.
 */
public class HostFragment extends BaseFragment implements
        CanRefreshLayout.OnRefreshListener,
        EventSubscriber,
        EventListener<Boolean>
{
    @BindView(R.id.iv_customer_service)
    ImageView ivCustomerService;

    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.rl_topbar)
    RelativeLayout rlTopbar;

    @BindView(R.id.can_refresh_header)
    CjktRefreshView canRefreshHeader;

    @BindView(R.id.can_content_view)
    WebView webView;

    @BindView(R.id.crl_refresh)
    CanRefreshLayout crlRefresh;

    /**
     * Overwritten with the package id on every successful detail load.
     */
    private String packageId;

    /**
     * Built lazily on the first customer-service tap and then reused, so the dialog views and
     * their listeners are created once.
     */
    private AlertDialog dialog;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The same colour is set again in onHiddenChanged, so the status bar regains the theme
        // colour whenever this fragment becomes visible after being hidden.
        StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context, R.color.theme_color));
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden)
        {
            StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(context, R.color.theme_color));
        }
    }

    @Override
    public void initView(View view) {
        // Any Boolean event from now on goes to onEvent until onDestroy unregisters this fragment.
        EventBus.getDefault().register(this, Boolean.class);
        crlRefresh.setOnRefreshListener(this);
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix is appended to the WebView's default agent rather than replacing it, so the
        // server still sees the normal browser agent plus the suffix.
        webView.getSettings().setUserAgentString(userAgent + WebUtils.getUserAgentSuffix(500));
        webView.setWebViewClient(new HostWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The page reaches the bridge methods as window.android, for example android.goBuy(id).
        webView.addJavascriptInterface(new HostJsBridge(context, webView), "android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from Lollipop (API 21), and compatibility mode lets the
        // page load some non-HTTPS resources alongside HTTPS ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void initData() {
        loadPackageDetail();
    }

    @Override
    public void setListeners() {
        ivCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    View serviceView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivClose = serviceView.findViewById(R.id.iv_close);
                    TextView tvWechatId = serviceView.findViewById(R.id.tv_wechat_id);
                    tvWechatId.setText("微信号：13000000000");
                    TextView tvCopy = serviceView.findViewById(R.id.tv_copy);
                    // setFlags replaces all paint flags, so anti-aliasing is OR-ed in with the
                    // underline to keep the text smooth.
                    tvCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    TextView tvJump = serviceView.findViewById(R.id.tv_jump);
                    tvJump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // dialog is already assigned when this runs, because the listener can
                            // only fire after the dialog built below is shown.
                            dialog.dismiss();
                        }
                    });
                    tvCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          //创建一个ClipBoardManager对象
                          ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                          //创建一个ClipData对象
                          ClipData clipData = ClipData.newPlainText("Label","13000000000");
                          //添加ClipData对象到剪切板中
                          cmb.setPrimaryClip(clipData);
                          Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    tvJump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          // Two package names are checked, and if either app is present a chat URI
                          // is opened; otherwise only a toast appears. The dialog is dismissed in
                          // both cases.
                          if (AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq") || AppInstallUtils.isAppInstalled(context, "com.tencent.tim")){
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                            context.startActivity(it);
                          }else{
                            Toast.makeText(context,  "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                          }
                            dialog.dismiss();
                        }
                    });
                    // With cancelable set to false, the close icon and the copy and jump actions
                    // are the way the dialog gets dismissed.
                    dialog = new MyDailogBuilder(context)
                            .setView(serviceView, true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false).create().show();
                } else {
                    dialog.show();
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is recorded before the invite page opens in WebDisActivity
                // through the "jump_url" extra.
                MobclickAgent.onEvent(context, "index_app_share");
                Intent intent = new Intent(context, WebDisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_url", "http://activity.example/inviteReceive/#/");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void loadPackageDetail() {
        // Both callbacks below hide this loader and end the refresh animation, so a
        // pull-to-refresh stops spinning on success or on failure.
        showLoading("正在加载中...");
        Call<BaseResponse<HostPackageDetailBean>> call = apiService.getPackageDetailInfo(4009);
        call.enqueue(new HttpCallback<BaseResponse<HostPackageDetailBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<HostPackageDetailBean>> call, BaseResponse<HostPackageDetailBean> response) {
                PackageDetailBean packageDeatailBean = response.getData().getPackageX();
                // No null check is made on the data or package objects before they are read.
                packageId = packageDeatailBean.getId();
                webView.loadUrl(packageDeatailBean.getUrl());
                // Resets the scroll position so that a refresh or re-login shows the new page from
                // the top.
                webView.scrollTo(0, 0);
                crlRefresh.refreshComplete();
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                crlRefresh.refreshComplete();
                hideLoading();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitOrder(String packageId) {
        // Only the package id is filled in; the first and third arguments are passed as empty
        // strings.
        Call<BaseResponse<SubmitOrderBean>> call = apiService.postSubmitOrder("", packageId, "");
        call.enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> response) {
                // The numeric order id is turned into a String because it is put into the bundle
                // with putString under "id".
                String orderId = String.valueOf(response.getData().getId());
                Intent intent = new Intent(context, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", orderId);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setNeedReload(boolean isLogin) {
        if (isLogin) {
            loadPackageDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the stored share value when the fragment is destroyed.
        SpUtils.remove(context, "APP_SHARE_KEY");
    }

    @Override
    public void onEvent(Event<Boolean> event) {
        hideLoading();
    }

    @Override
    public void onRefresh() {
        loadPackageDetail();
    }

    private class HostWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The lowercased URL is passed both to the intercept check and to the default handling
            // below.
            url = url.toLowerCase();
            // Flagged requests get an empty response instead of being loaded
            boolean isIntercept = WebUtils.shouldIntercept(context, url);
            if (!isIntercept) {
                return super.shouldInterceptRequest(view, url);
            } else {
                // A response with null MIME type, encoding and data makes the WebView receive
                // nothing for that resource.
                return new WebResourceResponse(null, null, null);
            }
        }
    }

    public class HostJsBridge extends BaseJsInterface {
        public HostJsBridge(Context context, WebView webView) {
            super(context, webView);
        }

        @JavascriptInterface
        public void goBuy(final String packageId) {
            postFromSitePage(new Runnable() {
                @Override
                public void run() {
                    submitOrder(packageId);
                }
            });
        }

        @JavascriptInterface
        public void buySuccess() {
            postFromSitePage(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:buySuccess()");
                }
            });
        }

        @JavascriptInterface
        public void goToCourseDetail(final String cid) {
            postFromSitePage(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", cid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
