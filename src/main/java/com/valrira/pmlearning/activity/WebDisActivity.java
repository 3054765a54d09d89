/*
 * Hosts a web page in a WebView under a top bar with a share action. initView reads the target URL
 * and share fields from the intent extras, configures JavaScript, caching and the JsBridge
 * interface, adds a token parameter for some URLs, and loads the page. WebViewHandler filters
 * navigation. When a page on school.example carries a pl_id, it hides the WebView and hands off to
 * VideoFullActivity through checkNetworkAndPlay, which may detour through SettingActivity and
 * resume from onActivityResult. The remaining public methods open other screens, a
 * customer-service dialog, a mini program or the WeChat app.
 */
package com.valrira.pmlearning.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.net.TokenStore;
import com.valrira.pmlearning.utils.WebUtils;
import com.valrira.pmlearning.utils.AppInstallUtils;
import com.valrira.pmlearning.utils.dialog.MyDailogBuilder;
import com.valrira.pmlearning.utils.NetworkUtils;
import com.valrira.pmlearning.utils.DeviceUtils;
import com.valrira.pmlearning.view.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jsbridge.JsBridge;

import prefs.SpUtils;

/**
 * Extends ShareActivity, whose share(context) backs both the top-bar button and
 * onTopBarRightClick.
 */
public class WebDisActivity extends ShareActivity {
    @BindView(R.id.tb)
    TopBar topbar;
    @BindView(R.id.wv)
    WebView webView;
    /**
     * Built in onPageStarted and kept so checkNetworkAndPlay can start the same video again after
     * the user returns from settings.
     */
    private Intent videoIntent;
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private String jumpType;
    private AlertDialog serviceDialog;
    /**
     * When true the top bar keeps its own title instead of taking the page title after each load.
     */
    private boolean jumpToView = false;
    private JsBridge jsBridge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_dis;
    }

    @Override
    public void initView() {
        // The loading indicator stays until onPageFinished hides it.
        showLoading("正在加载...");
        Intent intent = getIntent();
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                // Missing keys fall back to empty strings, so a bundle without jump_url loads an
                // empty URL.
                url = bundle.getString("jump_url", "");
                title = bundle.getString("title", "");
                description = bundle.getString("description", "");
                imageUrl = bundle.getString("image_url", "");
                jumpType = bundle.getString("jump_type", "");
                jumpToView = bundle.getBoolean("jump_to_view", false);
                // The right top-bar action, which shares, is shown only when jump_type is
                // non-empty.
                if(TextUtils.isEmpty(jumpType)) {
                    topbar.getTv_right().setVisibility(View.GONE);
                } else {
                    topbar.getTv_right().setVisibility(View.VISIBLE);
                }

            }
        }
        // The bridge is created with this WebView and registered below under the name android, so
        // page scripts reach it as window.android once JavaScript is enabled.
        jsBridge = new JsBridge(context, webView);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent+ WebUtils.getUserAgentSuffix(500));
        webView.setWebViewClient(new WebViewHandler());
        webView.getSettings().setJavaScriptEnabled(true);                         // 允许JS
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);     // 允许JS弹框
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        // Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB), stored in the app's
        // cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19, cached copies are used whenever present, even stale ones, and the
            // network is used only on a miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if(WebUtils.isHostOf(url, "school.example")){
            if(url.contains("?")){
                url = url  + "&&token=" + TokenStore.getTokenStore().getToken();
            }else{
                url =  url + "?token=" + TokenStore.getTokenStore().getToken();
            }
        }
        // Checked separately from the host test, so one URL can end up with both token and
        // apptoken parameters.
        if(url.contains("shareRebates")||url.contains("lopolovelogodetail")){
            if(url.contains("?")){
                url = url  + "&&apptoken=" + TokenStore.getTokenStore().getToken();
            }else{
                url =  url + "?apptoken=" + TokenStore.getTokenStore().getToken();
            }
        }
        webView.loadUrl(url);
    }
    @Override
    public void initData() {

    }

    @Override
    public void initTopBar() {
        topbar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(context);
            }
        });
    }

    /**
     * Handles navigation for this activity's WebView; its callbacks read and write the activity's
     * fields directly.
     */
    class WebViewHandler extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Example: a URL ending ...?pl_id=42&x=1 splits once on pl_id= to give 42&x=1, then on
            // & or # to give 42, which becomes the video id.
            if (url.contains("school.example") && url.contains("pl_id=")) {
                webView.setVisibility(View.GONE);
                String plId = url.split("pl_id=", 2)[1].split("[&#]")[0];
                videoIntent = new Intent(context, VideoFullActivity.class);
                String title = view.getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("pl_id", plId);
                bundle.putString("title", title);
                // The full-screen player is told not to offer sharing.
                bundle.putBoolean("canShare", false);
                videoIntent.putExtras(bundle);

                // Playback may finish this activity, and the WebView stays hidden either way once
                // a video URL starts.
                checkNetworkAndPlay();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (!TextUtils.isEmpty(scheme)) {
                if (scheme.equals("cjkt")) {
                    return true;
                } else {
                    if (host != null && host.contains("school.example")) {
                        return false;
                    } else {      // 拦截非本站链接
                        if (DeviceUtils.isTablet(context)) {
                            Log.e("TAG", "平板类app拦截非SCHOOL.EXAMPLE链接");
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer WebView versions call this overload; it defers to the string version so both
            // paths filter the same way.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never display.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(!jumpToView) {
                topbar.setTitle(view.getTitle());
            }
            // After hiding the loader, the page's tooltip_bar_close function is called, if the
            // page defines one. Any exception here is ignored so a finished load cannot crash the
            // activity.
            try {
                hideLoading();
                view.loadUrl("javascript:tooltip_bar_close()");
            } catch (Exception e) {

            }

        }

    }

    /**
     * Decides how to start videoIntent from the value NetworkUtils.getNetworkType returns. A value
     * of -1 shows a toast and finishes, and 1 plays at once. Any other value plays only when the
     * CARD_NET_SWITCH preference is on, and otherwise asks the user.
     */
    private void checkNetworkAndPlay() {
        int netWorkState = NetworkUtils.getNetworkType(context);
        boolean switchState = SpUtils.getBoolean(context, "CARD_NET_SWITCH");
        switch (netWorkState) {
            case -1:
                Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 1:
                startActivity(videoIntent);
                finish();
                break;
            default:
                if (switchState) {
                    startActivity(videoIntent);
                    Toast.makeText(context, "您正在使用流量观看", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Cancel closes this screen. The settings button opens SettingActivity with
                    // request code 38, and onActivityResult repeats this check on return, so
                    // turning the switch on there starts playback.
                    new MyDailogBuilder(context).setTitle("提示")
                            .setMessage("当前无wifi，是否允许用流量播放")
                            .setNegativeButton("取消", new MyDailogBuilder.OnCancelListener() {
                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setPositiveButton("前往设置", new MyDailogBuilder.OnConfirmListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            Intent intent = new Intent(context, SettingActivity.class);
                            startActivityForResult(intent, 38);
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and only leaves the activity when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to UMShareAPI first so share flows started from this screen get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result code 30 notifies the bridge whatever the request code was.
        if(resultCode==30){
           jsBridge.buySuccess();
        }
        // Request code 38 comes from the settings dialog in checkNetworkAndPlay.
        if (requestCode == 38) {
            checkNetworkAndPlay();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The id is ignored and an empty bundle is attached.
     */
    public void openCashBack(int id){
        Intent intent=new Intent(context, CashBackActivity.class);
        Bundle bundle=new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onTopBarRightClick(int id){
        share(context);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; the id is ignored. Because the
     * dialog is not cancelable, only the close, copy and jump views dismiss it.
     */
    public void showServiceDialog(int id) {
        if (serviceDialog == null) {
            View serviceDialogView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
            ImageView iv_close = (ImageView) serviceDialogView.findViewById(R.id.iv_close);
            TextView tv_wechatId = (TextView) serviceDialogView.findViewById(R.id.tv_wechat_id);
            tv_wechatId.setText("微信号：12345678901");
            TextView tv_copy = (TextView) serviceDialogView.findViewById(R.id.tv_copy);
            // setFlags replaces the paint flags with underline plus anti-aliasing.
            tv_copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            TextView tv_jump = (TextView) serviceDialogView.findViewById(R.id.tv_jump);
            tv_jump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceDialog.dismiss();
                }
            });
            tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", "12345678901");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    serviceDialog.dismiss();
                }
            });
            tv_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a chat through the mqqwpa scheme only when one of the two checked
                    // packages is installed, and shows a toast otherwise; the dialog closes either
                    // way.
                    if (AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq") || AppInstallUtils.isAppInstalled(context, "com.tencent.tim")) {
                        // QQ客户端是否存在
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
                                + "10001")));
                    }else {
                        Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                    }
                    serviceDialog.dismiss();
                }
            });
            // show() returns the dialog, which is kept so later calls just show it again.
            serviceDialog =
                    new MyDailogBuilder(context).setView(serviceDialogView, true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false)
                            .create().show();
        } else {
            serviceDialog.show();
        }

    }

    /**
     * Records an analytics event, then asks WeChat to open the release build of a mini program at
     * a path carrying the id; for id 7 the path ends camp_id=7.
     */
    public void openMiniProgram(int id) {
        MobclickAgent.onEvent(context, "applets_entry");
        String APP_ID = "YOUR_WECHAT_APP_ID";    // appid
        String USER_NAME = "YOUR_MINI_PROGRAM_ID"; // 小程序的原始ID
        String PATH = "page/trainingcamp/trainingcamp?camp_id=" + id; // 小程序的路径

        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = USER_NAME;  // 填小程序原始id
        req.path = PATH;                // 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public void openConfirmOrder(String id){
        // The literal string undefined is ignored, so no order screen opens for it.
        if(id.equals("undefined")){
            return;
        }
        Intent intent=new Intent(context,ConfirmOrderActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("id",id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The id is copied to the clipboard whether or not WeChat is installed; if it is installed,
     * its launcher activity is started in a new task.
     */
    public void copyWechatAndOpen(String wechatId){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", wechatId);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "微信号已复制！", Toast.LENGTH_SHORT).show();
        if (UMShareAPI.get(context).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else {
            Toast.makeText(context, "未检测到微信，请先安装微信~", Toast.LENGTH_SHORT).show();
        }
    }
}
