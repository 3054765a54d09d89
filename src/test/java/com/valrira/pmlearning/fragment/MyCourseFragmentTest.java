/*
 * Robolectric tests for MyCourseFragment under MainActivity's course tab. The blank layout shows
 * while the user has no courses. A CourseRefreshEvent posted on the default EventBus makes the
 * list reload, and the tests edit the "courses" array of StandIn.user() before each post. The
 * history and download icons must open their screens.
 */
package com.valrira.pmlearning.fragment;

import static com.valrira.pmlearning.StandIn.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.activity.DownloadListActivity;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.VideoHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventbus.EventBus;
import events.CourseRefreshEvent;

@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }


    @Test
    public void blankWithoutCoursesListedWhenACourseRefreshEventArrivesAndBlankAgain() throws Exception {
        MyCourseFragment course = tab(StandIn.signedUpMain(), R.id.tab_course, MyCourseFragment.class);
        View blank = course.getView().findViewById(R.id.layout_blank);
        RecyclerView list = (RecyclerView) course.getView().findViewById(R.id.can_content_view);
        // The user starts with no courses, so the blank layout must become visible.
        StandIn.await(() -> blank.getVisibility() == View.VISIBLE);

        StandIn.user().getAsJsonArray("courses").add("102");
        EventBus.getDefault().post(new CourseRefreshEvent());
        // After one course id is added and the event is posted, blank must be gone and the adapter
        // must hold exactly one item.
        StandIn.await(() -> blank.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 1);

        StandIn.user().getAsJsonArray("courses").remove(0);
        EventBus.getDefault().post(new CourseRefreshEvent());
        // After the only course is removed and the event is posted again, blank must show once
        // more.
        StandIn.await(() -> blank.getVisibility() == View.VISIBLE);
        // ColorDrawable alpha runs from 0 to 255, so 255 means fully opaque; the cast throws if
        // the background is not a ColorDrawable.
        assertEquals(255, ((ColorDrawable) blank.getBackground()).getAlpha()); // covers the old rows
    }

    @Test
    public void historyAndDownloadOpenTheirScreens() throws Exception {
        MainActivity main = StandIn.signedUpMain();
        MyCourseFragment course = tab(main, R.id.tab_course, MyCourseFragment.class);
        course.getView().findViewById(R.id.iv_history).performClick();
        // Each click starts its activity synchronously, and reading the intent removes it, so the
        // second read sees only the download start.
        assertEquals(VideoHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        course.getView().findViewById(R.id.iv_download).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
