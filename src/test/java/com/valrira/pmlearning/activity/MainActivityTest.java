/*
 * Drives MainActivity's bottom tabs through the StandIn helpers. After each tab switch exactly one
 * fragment must be visible. Changes made to the server's user record between visits must show when
 * a tab is opened again, and the Orbit tab must build two titled tabs. StandIn.settle runs after
 * every test so that pending work from one test does not reach the next.
 */
package com.valrira.pmlearning.activity;

import static com.valrira.pmlearning.StandIn.tab;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.fragment.FindFragment;
import com.valrira.pmlearning.fragment.HostFragment;
import com.valrira.pmlearning.fragment.MineFragment;
import com.valrira.pmlearning.fragment.MyCourseFragment;
import com.valrira.pmlearning.fragment.OrbitFragmen;
import com.valrira.pmlearning.view.TabLayout.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }


    /**
     * Walks every fragment the manager holds, including those hidden by earlier switches, and
     * fails on any whose visibility differs from being the shown one; the fragment's toString
     * labels the failure.
     */
    private static void assertOnlyShown(MainActivity main, Fragment shown) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.toString(), fragment == shown, fragment.isVisible());
        }
    }

    @Test
    public void tabsShowOneFragmentAtATimeAndReloadItWhenShownAgain() throws Exception {
        MainActivity main = StandIn.signedUpMain();
        assertOnlyShown(main, tab(main, R.id.tab_host, HostFragment.class));
        assertOnlyShown(main, tab(main, R.id.tab_find, FindFragment.class));
        MyCourseFragment course = tab(main, R.id.tab_course, MyCourseFragment.class);
        assertOnlyShown(main, course);
        final RecyclerView list = (RecyclerView) course.getView().findViewById(R.id.can_content_view);
        // A newly signed-up user has no courses, so the test waits until the course tab shows its
        // blank view.
        StandIn.await(() -> course.getView().findViewById(R.id.layout_blank).getVisibility() == View.VISIBLE);

        // The added course "101" only appears after the course tab is shown again, hence the
        // detour through Orbit and back.
        StandIn.user().getAsJsonArray("courses").add("101");
        tab(main, R.id.tab_orbit, OrbitFragmen.class);
        assertOnlyShown(main, tab(main, R.id.tab_course, MyCourseFragment.class));
        // list was captured before the switch, so this checks that the reload filled the existing
        // RecyclerView with the one new course.
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void unreadTipFollowsTheUsersUnreadCount() throws Exception {
        MainActivity main = StandIn.signedUpMain();
        View tip = main.findViewById(R.id.v_unread_tip);
        // A new user's record starts with one unread item, so the tip should appear on the first
        // visit to Mine.
        tab(main, R.id.tab_mine, MineFragment.class); // first visit
        StandIn.await(() -> tip.getVisibility() == View.VISIBLE);

        // Setting unread to 0 only reaches the tip after leaving Mine and opening it again.
        StandIn.user().addProperty("unread", 0);
        tab(main, R.id.tab_host, HostFragment.class);
        tab(main, R.id.tab_mine, MineFragment.class);
        StandIn.await(() -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void orbitHasTwoTabsTitledFromItsArray() throws Exception {
        OrbitFragmen orbit = tab(StandIn.signedUpMain(), R.id.tab_orbit, OrbitFragmen.class);
        TabLayout tabs = (TabLayout) orbit.getView().findViewById(R.id.tl_statistics);
        assertEquals(2, tabs.getTabCount());
        assertEquals("视频轨迹", tabs.getTabAt(0).getText());
        assertEquals("做题轨迹", tabs.getTabAt(1).getText());
    }
}
