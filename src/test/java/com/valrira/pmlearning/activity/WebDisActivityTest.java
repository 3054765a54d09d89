/*
 * Tests WebDisActivity, an in-app web page, through Robolectric's WebView shadow. It covers which
 * URL is loaded and when the token is added, the top bar's title and share button, and which links
 * shouldOverrideUrlLoading takes over on phones and on tablets. It also covers video links that
 * pass a network check before full-screen playback, Back stepping through page history, and the
 * JavaScript bridge registered as "android". loaded reads the shadow's last loaded URL, which also
 * records javascript: calls.
 */
package com.valrira.pmlearning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.net.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import jsbridge.JsBridge;
import prefs.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class WebDisActivityTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    /**
     * A Boolean value becomes a boolean extra, any other value with a non-null key becomes a
     * String extra, and a null key adds nothing; e.g. open(url, "jump_type", "share") adds the
     * String extra "share".
     */
    private static WebDisActivity open(String url, String key, Object value) {
        Intent intent = new Intent().putExtra("jump_url", url);
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (key != null) {
            intent.putExtra(key, (String) value);
        }
        return StandIn.open(WebDisActivity.class, intent);
    }

    private static String loaded(WebDisActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The page's title (here the history entry's) arrives when it has loaded. */
    private static void finishLoading(WebDisActivity page) {
        // The loaded URL is pushed as a history entry, so the title read after onPageFinished
        // comes from it; here that title is the URL itself.
        shadowOf(page.webView).pushEntryToHistory(loaded(page));
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, loaded(page));
    }

    private static String title(WebDisActivity page) {
        return ((TextView) page.topbar.getChildAt(1)).getText().toString();
    }

    @Test
    public void loadsTheUrlWithTheTokenForSchoolAndRebatePages() throws Exception {
        StandIn.server();
        String token = TokenStore.getTokenStore().getToken();
        // An activity page loads unchanged. A school page gets "&&token=" plus the token added to
        // its query. The shareRebates page gets "?apptoken=" after its hash route. A school domain
        // that only appears in another site's query adds nothing.
        assertEquals("https://activity.example/summer", loaded(open("https://activity.example/summer", null, null)));
        assertEquals("https://school.example/c?id=1&&token=" + token, loaded(open("https://school.example/c?id=1", null, null)));
        assertEquals("https://activity.example/shareRebates/#/?apptoken=" + token,
                loaded(open("https://activity.example/shareRebates/#/", null, null)));
        assertEquals("https://other.example/?from=school.example", loaded(open("https://other.example/?from=school.example", null, null)));
    }

    @Test
    public void titleFromThePageAndShareButtonOnlyWithJumpType() {
        WebDisActivity plain = open("https://activity.example/a", null, null);
        finishLoading(plain);
        assertEquals("https://activity.example/a", title(plain));
        assertEquals(View.GONE, plain.topbar.getTv_right().getVisibility());

        // With jump_to_view true the top bar keeps an empty title even after the page finishes.
        WebDisActivity ownTitle = open("https://activity.example/a", "jump_to_view", true);
        finishLoading(ownTitle);
        assertEquals("", title(ownTitle));

        WebDisActivity shared = open("https://activity.example/a", "jump_type", "share");
        assertEquals(View.VISIBLE, shared.topbar.getTv_right().getVisibility());
        shared.topbar.getTv_right().performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(shared).getNextStartedActivity().getAction());
    }

    private static boolean overridden(String url) {
        WebDisActivity page = open("https://school.example/", null, null);
        // Each check builds a fresh page and asks its client directly; true means the WebView does
        // not load that URL itself.
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
    }

    @Test
    public void appLinksAreSwallowedAndOtherSitesOpenOnPhones() {
        // On a phone the custom cjkt scheme is taken over, while https links of the school and of
        // other sites load in place.
        assertTrue(overridden("cjkt://course/1"));
        assertFalse(overridden("https://m.school.example/b"));
        assertFalse(overridden("https://other.example/"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletsBlockOtherSites() {
        assertTrue(overridden("https://other.example/"));
        assertFalse(overridden("https://m.school.example/b"));
    }

    private static void network(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void videoLinksPlayFullScreenAfterTheNetworkCheck() {
        WebDisActivity page = open("https://school.example/", null, null);
        network(page, ConnectivityManager.TYPE_MOBILE);
        // A URL carrying pl_id is treated as a video: the page hides its WebView and, on mobile
        // data with the card switch off, asks before playing.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "https://school.example/v?pl_id=pl_9", null);
        assertEquals(View.GONE, page.webView.getVisibility());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens SettingActivity for a result, so the decision comes back
        // through the activity result.
        assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SpUtils.putBoolean(page, "CARD_NET_SWITCH", true);
        // Once the switch is on, returning from settings repeats the check. VideoFullActivity then
        // starts with pl_id "pl_9" taken from the URL, a data-usage toast shows, and the page
        // finishes.
        shadowOf(page).receiveResult(new Intent(page, SettingActivity.class), 0, null);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoFullActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("pl_9", play.getStringExtra("pl_id"));
        assertEquals("您正在使用流量观看", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backStepsBackInThePageFirst() {
        WebDisActivity page = open("https://school.example/", null, null);
        shadowOf(page.webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageHandlersCalledByTheScript() {
        WebDisActivity page = open("https://school.example/", null, null);
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);

        // The literal "undefined" id must start nothing: after idling, only the confirm for "12"
        // is queued, and the queue is then empty.
        bridge.openConfirmOrder("undefined");
        bridge.openConfirmOrder("12");
        // The handlers' effects appear only after the main looper runs, so it is idled after each
        // bridge call.
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("12", confirm.getStringExtra("id"));
        assertNull(shadowOf(page).getNextStartedActivity());

        bridge.showServiceDialog(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertEquals("12345678901", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.copyWechatAndOpen("wx_teacher");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wx_teacher", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Before that package is installed the id is still copied but a toast reports the app
        // missing; once it is installed, its launcher activity is started.
        assertEquals("未检测到微信，请先安装微信~", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature("00")};
        shadowOf(page.getPackageManager()).installPackage(wechat);
        bridge.copyWechatAndOpen("wx_teacher");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        bridge.openCashBack(3);
        bridge.openMiniProgram(7);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest start is CashBackActivity, so openMiniProgram started nothing after
        // openCashBack.
        assertEquals(CashBackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the WeChat SDK gets the request and refuses a WeChat app that is not signed by its maker
        assertEquals("sendReq failed for wechat app signature check failed",
                ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(1).msg);

        // Result code 30 from ConfirmOrderActivity makes the page call buySuccess() by loading a
        // javascript: URL.
        shadowOf(page).receiveResult(new Intent(page, ConfirmOrderActivity.class), 30, null);
        assertEquals("javascript:buySuccess()", loaded(page));
    }

    @Test
    public void onlyPagesOfTheSitesCallTheApp() {
        WebDisActivity page = open("https://school.example/", null, null);
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
        // Mixed content is never allowed, so an https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // Once the page has moved to another site, even one naming the school in its query, the
        // bridge ignores calls; the shareRebates page is then allowed again.
        page.webView.loadUrl("https://other.example/?from=school.example");
        bridge.openConfirmOrder("12");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        page.webView.loadUrl("https://activity.example/shareRebates/#/");
        bridge.openCashBack(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CashBackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
