package jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页 JavaScript 调用的原生接口的基类（通过 addJavascriptInterface 注册）
 */
public class BaseJsInterface {
    protected final Context context;
    protected final WebView webView;

    public BaseJsInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
