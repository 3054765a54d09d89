/*
 * Checks the dialog that asks a signed-out user to sign in again. The boolean extra "isOtherLogin"
 * picks which message it shows. The manifest must declare it single-top, Back must not dismiss it,
 * and its confirm button must start OneClickLoginActivity and finish the dialog.
 */
package com.valrira.pmlearning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.valrira.pmlearning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogLoginOutActivityTest {
    private DialogLoginOutActivity open(boolean isOtherLogin) {
        // The extra is the only input: true expects the text about a login on another device,
        // false expects the expiry text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogLoginOutActivity.class)
                .putExtra("isOtherLogin", isOtherLogin);
        // setup() runs create, start and resume, so message can read the views as soon as this
        // returns.
        return Robolectric.buildActivity(DialogLoginOutActivity.class, intent).setup().get();
    }

    private String message(DialogLoginOutActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void saysWhySignInIsNeeded() throws Exception {
        assertTrue(message(open(true)).startsWith("检测到您的账号在其他设备登录"));
        DialogLoginOutActivity activity = open(false);
        assertEquals("登录已过期，请重新登录", message(activity));
        // one dialog takes the later refusals while it is on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).launchMode);
    }

    @Test
    public void confirmOpensSignInAndBackDoesNothing() {
        DialogLoginOutActivity activity = open(false);
        // Back is pressed first so the test shows the dialog stays open and can still be confirmed
        // afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_confirm).performClick();
        // getNextStartedActivity pops the newest recorded start, which is the one fired by the
        // click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneClickLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
