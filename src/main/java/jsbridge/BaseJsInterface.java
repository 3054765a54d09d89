/*
 * Base for objects exposed to page scripts. Subclasses wrap each script call in a Runnable and
 * hand it to postFromSitePage. That method moves the call from the WebView's script thread to the
 * main thread. There it runs the call only if the current URL's host is one of SITES or a
 * subdomain, and reads the URL on that thread because WebView must be used there.
 */
package jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.valrira.pmlearning.utils.WebUtils;

/**
 * 网页 JavaScript 调用的原生接口的基类（通过 addJavascriptInterface 注册）
 */
public class BaseJsInterface {
    /** 本站页面的域名：只有这些页面中的脚本能调用原生方法 */
    private static final String[] SITES = {"school.example", "activity.example"};
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final WebView webView;

    public BaseJsInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 在主线程中执行网页的调用，当前页面不是本站页面时不执行
     */
    protected void postFromSitePage(final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first matching site runs the call once and returns; no match drops the call
                // without notice.
                for (String site : SITES) {
                    if (WebUtils.isHostOf(webView.getUrl(), site)) {
                        call.run();
                        return;
                    }
                }
            }
        });
    }
}
