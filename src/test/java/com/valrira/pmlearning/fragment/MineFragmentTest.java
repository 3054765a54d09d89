/*
 * Robolectric tests for MineFragment under MainActivity's mine tab. The user's nick is fetched
 * each time the tab is shown and is still there on a later start. Each row opens its screen with
 * the expected extras, and profile results passed to onActivityResult rewrite the nick. The tests
 * edit the JsonObject from StandIn.user() and expect the next fetch to show the change.
 */
package com.valrira.pmlearning.fragment;

import static com.valrira.pmlearning.StandIn.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.MyCouponActivity;
import com.valrira.pmlearning.activity.OrderActivity;
import com.valrira.pmlearning.activity.QuestionBankSActivity;
import com.valrira.pmlearning.activity.SettingActivity;
import com.valrira.pmlearning.activity.UserSettingActivity;
import com.valrira.pmlearning.activity.WalletActivity;
import com.valrira.pmlearning.activity.WebDisActivity;
import com.valrira.pmlearning.bean.PersonalBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }


    /**
     * Looks the TextView up on each call rather than keeping a reference.
     */
    private static TextView nick(MineFragment mine) {
        return (TextView) mine.getView().findViewById(R.id.tv_user_nick);
    }

    /** Mine tapped after 首页: each show, the first one too, fetches the user. */
    private static MineFragment show(MainActivity main) {
        tab(main, R.id.tab_host, HostFragment.class);
        return tab(main, R.id.tab_mine, MineFragment.class);
    }

    @Test
    public void nickIsFetchedOnEachShowAndStoredForTheNextStart() throws Exception {
        MineFragment mine = show(StandIn.signedUpMain());
        String uid = StandIn.user().get("uid").getAsString();
        // The default nick is 超级学员 followed by the uid, so uid "7" gives "超级学员7". It is awaited
        // rather than read once.
        StandIn.await(() -> ("超级学员" + uid).equals(nick(mine).getText().toString()));

        // Changing the nick and showing the tab again must show "小明", so the fetch repeats on a
        // later show and is not done only the first time.
        StandIn.user().addProperty("nick", "小明");
        MineFragment again = show((MainActivity) mine.getActivity());
        StandIn.await(() -> "小明".equals(nick(again).getText().toString()));

        // The new MainActivity is read at once without awaiting, so the nick fetched earlier must
        // have been kept across starts.
        MainActivity restarted = StandIn.open(MainActivity.class, null);
        assertEquals("小明", nick(tab(restarted, R.id.tab_mine, MineFragment.class)).getText().toString());
    }

    /**
     * Clicks one row and takes its intent off Robolectric's queue, so each call sees only its own
     * row's start; it gives null if the click started nothing.
     */
    private static Intent open(MainActivity main, MineFragment mine, int rowId) {
        mine.getView().findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        MainActivity main = StandIn.signedUpMain();
        MineFragment mine = show(main);
        // Waits for the nick so the user is loaded before the rows are tapped; the setting row
        // passes that user on.
        StandIn.await(() -> nick(mine).getText().length() > 0);

        assertOpens(WalletActivity.class, open(main, mine, R.id.rl_wallet));
        Intent coupon = open(main, mine, R.id.rl_coupon);
        assertOpens(MyCouponActivity.class, coupon);
        assertEquals("dialog", coupon.getStringExtra("type"));
        Intent order = open(main, mine, R.id.rl_my_order);
        assertOpens(OrderActivity.class, order);
        assertEquals("0", order.getStringExtra("type"));
        Intent practice = open(main, mine, R.id.fl_practice);
        assertOpens(QuestionBankSActivity.class, practice);
        // getIntExtra falls back to 0, so a missing extra fails the check for 9.
        assertEquals(9, practice.getIntExtra("subject", 0));
        Intent setting = open(main, mine, R.id.iv_setting);
        assertOpens(SettingActivity.class, setting);
        // The extra must deserialize as a PersonalBean whose uid equals the fetched user's uid.
        assertEquals(StandIn.user().get("uid").getAsString(), ((PersonalBean) setting.getSerializableExtra("UserData")).getUid());
        assertOpens(UserSettingActivity.class, open(main, mine, R.id.ll_my_setting));
        Intent cashBack = open(main, mine, R.id.rl_cash_back);
        assertOpens(WebDisActivity.class, cashBack);
        assertEquals("https://activity.example/shareRebates/#/", cashBack.getStringExtra("jump_url"));

        // The customer-service row shows a dialog and starts no activity.
        mine.getView().findViewById(R.id.ll_custom_service).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // My course switches MainActivity to MyCourseFragment rather than starting a screen.
        mine.getView().findViewById(R.id.fl_my_course).performClick();
        assertTrue(StandIn.shown(main, MyCourseFragment.class).isVisible());
    }

    @Test
    public void profileResultsUpdateTheNick() throws Exception {
        MineFragment mine = tab(StandIn.signedUpMain(), R.id.tab_mine, MineFragment.class);
        // Request code 5011 with result code 5021 or 5022 sets the nick from the "nick" extra.
        mine.onActivityResult(5011, 5021, new Intent().putExtra("nick", "新昵称"));
        assertEquals("新昵称", nick(mine).getText().toString());
        // This call also carries an empty avatar, and the nick must still be updated.
        mine.onActivityResult(5011, 5022, new Intent().putExtra("nick", "又改了").putExtra("avatar", ""));
        assertEquals("又改了", nick(mine).getText().toString());
    }
}
