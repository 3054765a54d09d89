/*
 * Robolectric tests for HostFragment, shown inside a signed-up MainActivity, driven through its
 * WebView. Setup waits until the package page is loaded, so each test starts from it. The tests
 * then check the pull-to-refresh reload, the JavaScript bridge registered as "android" (buying,
 * opening a course, reporting a purchase back to the page), the customer-service dialog and
 * clipboard copy, the share button, and which sub-resource requests the WebViewClient answers
 * empty. Started activities are read from the shadow of MainActivity: bridge calls are awaited and
 * plain clicks are read at once.
 */
package com.valrira.pmlearning.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.activity.ConfirmOrderActivity;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.VideoDetailActivity;
import com.valrira.pmlearning.activity.WebDisActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostFragmentTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    /**
     * The WebView's last loaded URL is compared with this, and the filtering test builds same-site
     * sub-resource URLs from it.
     */
    private static final String PAGE = "https://m.school.example/package/4009";
    private MainActivity main;
    private HostFragment host;
    private WebView web;

    @Before
    public void open() throws Exception {
        main = StandIn.signedUpMain();
        host = StandIn.shown(main, HostFragment.class);
        // The WebView is found by the can_content_view id inside the fragment's view.
        web = (WebView) host.getView().findViewById(R.id.can_content_view);
        // Setup returns only once the package page is the WebView's last loaded URL.
        StandIn.await(() -> PAGE.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Returns the first non-null intent from getNextStartedActivity, which removes it from
     * Robolectric's queue, so the next call sees only later starts.
     */
    private Intent awaitStarted() throws InterruptedException {
        // A lambda cannot assign a local variable, so the one-element array carries the intent out
        // of the condition.
        Intent[] started = new Intent[1];
        StandIn.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void pullToRefreshLoadsThePackagePageAgain() throws Exception {
        // Loads a blank page first, so PAGE can become the last URL again only through the pull.
        web.loadUrl("about:blank");
        StandIn.pull(host.getView().findViewById(R.id.crl_refresh));
        StandIn.await(() -> PAGE.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void pageCallsBuyAndOpenCourse() throws Exception {
        // The bridge is the object registered under the JavaScript name "android"; calling it
        // directly acts as the page's script would.
        HostFragment.HostJsBridge bridge = (HostFragment.HostJsBridge) shadowOf(web).getJavascriptInterface("android");
        bridge.goBuy("4009");
        Intent confirm = awaitStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The extra only has to parse to a positive int; its exact value is not checked against
        // "4009".
        assertTrue(Integer.parseInt(confirm.getStringExtra("id")) > 0);

        bridge.goToCourseDetail("201");
        Intent detail = awaitStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("cid"));

        // The queue is empty here because awaitStarted took the detail intent. After leaving the
        // package page, goToCourseDetail must start nothing, even once the looper is idled.
        web.loadUrl("https://other.example/");
        bridge.goToCourseDetail("202");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void buySuccessFromTheScriptThreadReachesThePageOnTheMainThread() throws Exception {
        HostFragment.HostJsBridge bridge = (HostFragment.HostJsBridge) shadowOf(web).getJavascriptInterface("android");
        // buySuccess is called off the main thread, as a script callback would be.
        Thread script = new Thread(bridge::buySuccess);
        script.start();
        script.join();
        // Right after join the URL is still PAGE, so the call must only post its work; the
        // javascript: URL appears only after the main looper is idled.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:buySuccess()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customerServiceDialogShowsOnFirstTapAndCopiesTheWechatId() {
        // A single click must already show the dialog.
        host.getView().findViewById(R.id.iv_customer_service).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // tv_copy must put the expected text on the clipboard as the first item of the primary
        // clip.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareOpensTheInvitePage() {
        host.getView().findViewById(R.id.iv_share).performClick();
        // A plain click starts the activity synchronously, so the intent is read once without
        // waiting.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDisActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://activity.example/inviteReceive/#/", share.getStringExtra("jump_url"));
    }

    @Test
    public void flaggedRequestsAreAnsweredEmpty() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A flagged URL gets a response whose data is null rather than a null response, so the
        // WebView gets an empty answer; the host here is upper case and is still flagged.
        WebResourceResponse flagged = client.shouldInterceptRequest(web, "http://AD.example/banner.js");
        assertNull(flagged.getData());
        assertNull(client.shouldInterceptRequest(web, "https://cdn.tracker.example/t.gif").getData());
        // A null response means the WebView loads the resource itself, as for the page's own
        // script and an uploaded photo.
        assertNull(client.shouldInterceptRequest(web, PAGE + "/app.js"));
        assertNull(client.shouldInterceptRequest(web, "https://upload.example/teacher/photo.png"));
        // ad.example appearing only in the query string does not flag the request.
        assertNull(client.shouldInterceptRequest(web, PAGE + "?from=ad.example"));
    }
}
