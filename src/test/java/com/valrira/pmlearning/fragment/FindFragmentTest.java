/*
 * Exercises MainActivity's Find tab for a newly signed-up user. It covers the banner, module tabs,
 * course lists, link buttons, pull to refresh, the continue-watching snackbar, the first-run
 * free-course dialog, network-dependent playback of a taste course and the customer service
 * dialog. open shows the tab and waits for two taste courses, so every test starts loaded. The
 * catalogue's ads array is saved first and put back after each test, because tapOnlyAd replaces
 * it. Started screens are read from MainActivity's recorded starts, newest first.
 */
package com.valrira.pmlearning.fragment;

import static com.valrira.pmlearning.StandIn.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.MyCourseActivity;
import com.valrira.pmlearning.activity.PackageDetailActivity;
import com.valrira.pmlearning.activity.SettingActivity;
import com.valrira.pmlearning.activity.VideoDetailActivity;
import com.valrira.pmlearning.activity.VideoFullActivity;
import com.valrira.pmlearning.activity.WalletActivity;
import com.valrira.pmlearning.activity.WebDisActivity;
import com.valrira.pmlearning.bean.PersonalBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import prefs.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    private JsonArray catalogueAds;
    private MainActivity main;
    private FindFragment find;

    @Before
    public void open() throws Exception {
        catalogueAds = StandIn.server().catalogue().getAsJsonArray("ads");
        main = StandIn.signedUpMain();
        find = tab(main, R.id.tab_find, FindFragment.class);
        StandIn.await(() -> find.rvTasteCourse.getAdapter().getItemCount() == 2);
    }

    @After
    public void restoreCatalogue() throws Exception {
        StandIn.settle();
        StandIn.server().catalogue().add("ads", catalogueAds);
    }

    private ViewPager bannerPager() {
        // The banner's first child is its ViewPager; its second child, checked in the no-ads test,
        // is hidden when there are no ads.
        return (ViewPager) find.cbTopBanner.getChildAt(0);
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String key, String value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }

    private Intent click(View view) {
        view.performClick();
        return started();
    }

    /** The dialogs shown so far that hold this view (and, when given, this text in it). */
    private static List<Dialog> shown(int viewId, String text) {
        // A null text matches any dialog holding the view; otherwise the view is cast to TextView
        // and must contain the text, so viewId must name a TextView whenever text is given.
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(viewId);
            if (view != null && (text == null || ((TextView) view).getText().toString().contains(text))) {
                found.add(dialog);
            }
        }
        return found;
    }

    @Test
    public void loadsBannerCoursesLinksModulesAndTheUser() throws Exception {
        // Three catalogue ads give a count of 3 × 1000 = 3000 pages, while the no-ads case below
        // gives 1.
        assertEquals(3 * 1000, bannerPager().getAdapter().getCount());
        assertEquals(2, find.tlModule.getTabCount());
        assertEquals("低年级", find.tlModule.getTabAt(0).getText());
        assertEquals(3, ((RecyclerView) find.vpHotCourse.getChildAt(0)).getAdapter().getItemCount());
        assertOpens(WebDisActivity.class, "jump_url", "https://m.school.example/recommend", click(find.ivRecommend));
        assertOpens(WebDisActivity.class, "jump_url", "https://activity.example/shareRebates/#/", click(find.ivCashBack));
        assertOpens(WebDisActivity.class, "jump_url", "https://m.school.example/groupbuy", click(find.ivOneBuy));
        // The fetched user is saved to prefs under USER_DATA, so the test waits for it before
        // comparing the uid.
        StandIn.await(() -> SpUtils.get(main, "USER_DATA") != null);
        assertEquals(StandIn.user().get("uid").getAsString(), ((PersonalBean) SpUtils.get(main, "USER_DATA")).getUid());

        // Pulling moves the content down, and it must return to zero once the refresh completes.
        StandIn.pull(find.crlRefresh);
        assertTrue(find.canContentView.getTranslationY() > 0);
        StandIn.await(() -> find.canContentView.getTranslationY() == 0);
    }

    /** Shows only this ad (reloading Find) and taps it. */
    private Intent tapOnlyAd(String json) throws Exception {
        JsonArray ads = new JsonArray();
        if (json != null) {
            ads.add(new JsonParser().parse(json));
        }
        StandIn.server().catalogue().add("ads", ads);
        // The reload puts in a new adapter, so a different instance shows that the replaced ads
        // have arrived.
        Object before = bannerPager().getAdapter();
        find.onRefresh();
        StandIn.await(() -> bannerPager().getAdapter() != before);
        // Returns null when the tap starts nothing, as in the no-ads case.
        return click(bannerPager().getChildAt(0));
    }

    @Test
    public void bannerTapsOpenWhatTheAdNames() throws Exception {
        assertOpens(VideoDetailActivity.class, "cid", "201", tapOnlyAd("{id:'201',type:'chapter'}"));
        assertOpens(PackageDetailActivity.class, "sid", "4009", tapOnlyAd("{id:'4009',type:'package'}"));
        assertOpens(WebDisActivity.class, "jump_url", "https://activity.example/a",
                tapOnlyAd("{type:'webpage',linkurl:'https://activity.example/a'}"));
        // A linkurl can hold a JSON object naming an Android class, which opens that screen;
        // "packagedetail/4010" and "coursedetail/202" open those screens with the trailing id as
        // the extra.
        assertOpens(WalletActivity.class, null, null, tapOnlyAd("{type:'webpage',linkurl:"
                + "'{\"Android\":{\"className\":\"com.valrira.pmlearning.activity.WalletActivity\"}}'}"));
        assertOpens(PackageDetailActivity.class, "sid", "4010", tapOnlyAd("{type:'webpage',linkurl:'packagedetail/4010'}"));
        assertOpens(VideoDetailActivity.class, "cid", "202", tapOnlyAd("{type:'webpage',linkurl:'coursedetail/202'}"));
    }

    @Test
    public void withoutAdsTheBannerShowsOnePlaceholderPageAndDoesNotLoop() throws Exception {
        assertNull(tapOnlyAd(null));
        assertEquals(1, bannerPager().getAdapter().getCount());
        assertEquals(View.GONE, find.cbTopBanner.getChildAt(1).getVisibility());
    }

    @Test
    public void lastVideoSnackbarContinuesWatching() throws Exception {
        // last_video is attached to the user after signedUpMain, and the Find tab of that new
        // activity reads it to build the snackbar.
        JsonObject last = new JsonObject();
        last.addProperty("position", 95);
        last.addProperty("video_title", "鸡兔同笼");
        last.addProperty("chapter_id", 201);
        last.addProperty("video_id", 7);
        MainActivity again = StandIn.signedUpMain();
        StandIn.user().add("last_video", last);
        FindFragment find = tab(again, R.id.tab_find, FindFragment.class);
        StandIn.await(() -> find.clSnackbar.getChildCount() > 0);
        View bar = find.clSnackbar.getChildAt(0);
        assertTrue(((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString()
                .contains("《鸡兔同笼》"));
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent video = shadowOf(again).getNextStartedActivity();
        // Continue opens chapter_id 201 with vid "7" from video_id; both arrive as String extras
        // though stored as numbers.
        assertOpens(VideoDetailActivity.class, "cid", "201", video);
        assertEquals("7", video.getStringExtra("vid"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunDialogClaimsFreeCoursesOnce() throws Exception {
        MyCourseFragment course = tab(main, R.id.tab_course, MyCourseFragment.class);
        RecyclerView courses = (RecyclerView) course.getView().findViewById(R.id.can_content_view);
        StandIn.await(() -> course.getView().findViewById(R.id.layout_blank).getVisibility() == View.VISIBLE);
        // The free-course dialog appears on the first visit to My Course, announcing 3 free
        // courses for the new user.
        Dialog dialog = shown(R.id.rv_get_free_course, null).get(0);
        assertEquals("您有3个免费课程可领取", text(dialog, R.id.tv_get_free_course_num));

        RecyclerView free = (RecyclerView) dialog.findViewById(R.id.rv_get_free_course);
        // Claiming the first row drops the count to 2, shows the zero-price label and adds the
        // course to My Course.
        free.getChildAt(0).performClick();
        StandIn.await(() -> "您有2个免费课程可领取".equals(text(dialog, R.id.tv_get_free_course_num)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_my_zero_price_course).getVisibility());
        StandIn.await(() -> courses.getAdapter().getItemCount() == 1);
        // The first row is now the claimed course, so tapping it opens MyCourseActivity instead of
        // claiming.
        free.getChildAt(0).performClick();
        assertOpens(MyCourseActivity.class, null, null, started());

        // registering and claiming are two tasks today: shown once when Find loads the user again
        tab(main, R.id.tab_find, FindFragment.class);
        StandIn.await(() -> shown(android.R.id.message, "完成了2个任务").size() == 1);
        tab(main, R.id.tab_host, HostFragment.class);
        // Changing the nick shows when Find has reloaded the user, and the count still at 1 shows
        // the task message is not repeated.
        StandIn.user().addProperty("nick", "reloaded");
        tab(main, R.id.tab_find, FindFragment.class);
        StandIn.await(() -> "reloaded".equals(((PersonalBean) SpUtils.get(main, "USER_DATA")).getNick()));
        assertEquals(1, shown(android.R.id.message, "完成了2个任务").size());

        MainActivity later = StandIn.signedUpMain();
        tab(later, R.id.tab_find, FindFragment.class);
        StandIn.await(() -> SpUtils.get(later, "USER_DATA") != null);
        // Only one free-course dialog has been shown across both activities, so Find in a further
        // signed-up MainActivity does not show it again.
        assertEquals(1, shown(R.id.rv_get_free_course, null).size());
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network; any other type sets a connected network of
        // that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A finger tapping the first taste course. */
    private Intent tapTasteCourse() {
        View item = find.rvTasteCourse.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The tap is sent as down and up touch events 50 ms apart at the item's centre, dispatched
        // through the RecyclerView itself.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        find.rvTasteCourse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        find.rvTasteCourse.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return started();
    }

    @Test
    public void tasteCoursePlaysDependingOnTheNetwork() throws Exception {
        // Pending main-looper work runs first so the list is ready before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        network(-1);
        // With no network nothing starts and a toast reports it.
        assertNull(tapTasteCourse());
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        Intent play = tapTasteCourse();
        // On Wi-Fi the first taste course plays full screen with pl_id "pl_301" and its trial
        // title.
        assertOpens(VideoFullActivity.class, "pl_id", "pl_301", play);
        assertEquals("试听：巧算24点", play.getStringExtra("title"));

        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data with the card switch off, a dialog asks instead; after the switch is
        // turned on, the same tap plays with a data-usage toast.
        assertNull(tapTasteCourse());
        Dialog ask = shown(android.R.id.message, "当前无wifi").get(0);
        ((android.app.AlertDialog) ask).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(SettingActivity.class, null, null, started());

        SpUtils.putBoolean(main, "CARD_NET_SWITCH", true);
        assertOpens(VideoFullActivity.class, "pl_id", "pl_301", tapTasteCourse());
        assertEquals("您正在使用流量观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceDialogCopiesTheWechatIdAndOpensQq() {
        find.ivCustomService.performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        service.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying closes the dialog, and tapping the icon again shows the same dialog instance.
        assertTrue(!service.isShowing());

        find.ivCustomService.performClick();
        assertTrue(service.isShowing());
        // Without the com.tencent.mobileqq package installed, the jump starts nothing and shows a
        // toast; once it is installed, the jump starts an intent carrying the mqqwpa chat URI.
        assertNull(click(service.findViewById(R.id.tv_jump)));
        assertEquals("未检测到QQ，请先安装QQ~", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        find.ivCustomService.performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1000000000", click(service.findViewById(R.id.tv_jump)).getDataString());
    }
}
