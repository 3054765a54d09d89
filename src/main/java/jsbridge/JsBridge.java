/*
 * Each script-callable method captures its argument and forwards it through postFromSitePage to
 * the same-named method of the hosting WebDisActivity. The call thus runs on the main thread and
 * is dropped when the page is not on a listed site. The cast in page() needs the given context to
 * be that activity, or a ClassCastException is thrown when a call runs. buySuccess goes the other
 * way, from native code into the page. It has no JavascriptInterface annotation, so scripts cannot
 * call it.
 */
package jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valrira.pmlearning.activity.WebDisActivity;

/**
 * WebDisActivity 网页中的 JavaScript 通过 window.android 调用的原生方法，在主线程中执行，只有本站页面能调用
 */
public class JsBridge extends BaseJsInterface {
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
        // Runs the page's global buySuccess function; like other WebView calls, it has to be made
        // on the main thread.
        webView.loadUrl("javascript:buySuccess()");
    }

    @JavascriptInterface
    public void openCashBack(final int id) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().openCashBack(id);
            }
        });
    }

    @JavascriptInterface
    public void onTopBarRightClick(final int id) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().onTopBarRightClick(id);
            }
        });
    }

    @JavascriptInterface
    public void showServiceDialog(final int id) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().showServiceDialog(id);
            }
        });
    }

    @JavascriptInterface
    public void openMiniProgram(final int id) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().openMiniProgram(id);
            }
        });
    }

    @JavascriptInterface
    public void openConfirmOrder(final String id) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().openConfirmOrder(id);
            }
        });
    }

    @JavascriptInterface
    public void copyWechatAndOpen(final String wechatId) {
        postFromSitePage(new Runnable() {
            @Override
            public void run() {
                page().copyWechatAndOpen(wechatId);
            }
        });
    }
}
