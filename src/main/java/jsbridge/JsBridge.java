package jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valrira.pmlearning.activity.WebDisActivity;

/**
 * WebDisActivity 网页中的 JavaScript 通过 window.android 调用的原生方法，在主线程中执行
 */
public class JsBridge extends BaseJsInterface {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(Context context, WebView webView) {
        super(context, webView);
    }

    private WebDisActivity page() {
        return (WebDisActivity) context;
    }

    /**
     * 购买成功后通知网页
     */
    public void buySuccess() {
        webView.loadUrl("javascript:buySuccess()");
    }

    @JavascriptInterface
    public void openCashBack(final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().openCashBack(id);
            }
        });
    }

    @JavascriptInterface
    public void onTopBarRightClick(final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().onTopBarRightClick(id);
            }
        });
    }

    @JavascriptInterface
    public void showServiceDialog(final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().showServiceDialog(id);
            }
        });
    }

    @JavascriptInterface
    public void openMiniProgram(final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().openMiniProgram(id);
            }
        });
    }

    @JavascriptInterface
    public void openConfirmOrder(final String id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().openConfirmOrder(id);
            }
        });
    }

    @JavascriptInterface
    public void copyWechatAndOpen(final String wechatId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                page().copyWechatAndOpen(wechatId);
            }
        });
    }
}
