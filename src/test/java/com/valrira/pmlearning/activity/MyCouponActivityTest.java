/*
 * Opens MyCouponActivity for a freshly registered user and checks its two fragment pages: page 0
 * loads 2 coupons and page 1 loads 1. Tapping a coupon starts another MyCouponActivity with "type"
 * and "ticket_id" extras, and that screen lists the courses or packages the coupon applies to.
 * With "inWay" and "orderId" the screen lists only the coupons usable for that order. An empty
 * coupon list makes the screen show a toast instead.
 */
package com.valrira.pmlearning.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.net.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    /** The list of one page of the coupon screen, once loaded. */
    private static RecyclerView page(MyCouponActivity screen, int index, int items) throws InterruptedException {
        // The index is the fragment's position in the manager's list, so this relies on the pages
        // being added in order.
        RecyclerView list = (RecyclerView) screen.getSupportFragmentManager().getFragments().get(index)
                .getView().findViewById(R.id.rv_my_coupon);
        // The list fills only after the coupon request returns, so the test waits for the expected
        // count instead of reading it at once.
        StandIn.await(() -> list.getAdapter().getItemCount() == items);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps a coupon and opens the list of what it applies to. */
    private static MyCouponActivity tap(MyCouponActivity screen, RecyclerView list, String type, String ticket) {
        // Only the first row is tapped, so the coupon checked is whichever the server lists first
        // on that page.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(ticket, intent.getStringExtra("ticket_id"));
        // Robolectric records the start without launching it, so the recorded intent is replayed
        // into a new activity.
        return StandIn.open(MyCouponActivity.class, intent);
    }

    @Test
    public void listsTheUsersCouponsAndWhatEachAppliesTo() throws Exception {
        StandIn.register(StandIn.newPhone());
        MyCouponActivity mine = StandIn.open(MyCouponActivity.class, new Intent().putExtra("type", "dialog"));
        RecyclerView reductions = page(mine, 0, 2);
        RecyclerView converts = page(mine, 1, 1);

        RecyclerView courses = page(tap(mine, reductions, "course", "9001"), 0, 2);
        assertEquals("四年级 运算定律", title(courses, 0));
        RecyclerView packages = page(tap(mine, converts, "package", "9003"), 0, 1);
        assertEquals("小学数学高年级套餐", title(packages, 0));
    }

    @Test
    public void forAnOrderOnlyTheCouponsUsableForIt() throws Exception {
        StandIn.register(StandIn.newPhone());
        // Submits an order for item "201" and keeps the returned id, so the chooser is tied to an
        // order in the server's state; one coupon is expected on page 0 and none on page 1.
        int order = RetrofitClient.getAPIService().postSubmitOrder("201", "", "").execute().body().getData().getId();
        MyCouponActivity choose = StandIn.open(MyCouponActivity.class, new Intent().putExtra("type", "dialog")
                .putExtra("inWay", 1).putExtra("orderId", order));
        page(choose, 0, 1);
        page(choose, 1, 0);
    }

    @Test
    public void saysWhenThereAreNoCoupons() throws Exception {
        StandIn.register(StandIn.newPhone());
        // Gson's add replaces the existing "coupons" member, so the next fetch for this user
        // returns no coupons.
        StandIn.user().add("coupons", new JsonArray());
        StandIn.open(MyCouponActivity.class, new Intent().putExtra("type", "dialog"));
        StandIn.await(() -> "暂无优惠券！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
