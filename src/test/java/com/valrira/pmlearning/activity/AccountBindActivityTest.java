package com.valrira.pmlearning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.net.TokenStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prefs.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {
    private AccountBindActivity screen;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    /** The binding screen as a QQ sign-in opens it; page 0 is "have an account", page 1 "no account". */
    private View page(int index) throws Exception {
        StandIn.server();
        screen = StandIn.open(AccountBindActivity.class, new Intent().putExtra("openid", "qq-openid-1")
                .putExtra("type", "qq_app").putExtra("access_token", "qq-token"));
        // The page index follows the order in which the screen adds its fragments.
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static void fill(View page, String phone, int passwordId, String password) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) page.findViewById(passwordId)).setText(password);
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array keeps the intent the lambda got, because getNextStartedActivity removes it and
        // a second call would not return it.
        StandIn.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void existingAccountLogsInAndIsBound() throws Exception {
        // Registering first leaves a stored token, which a failed bind must not change.
        String phone = StandIn.register(StandIn.newPhone());
        String oldToken = TokenStore.getTokenStore().getToken();
        View page = page(0);
        TextView bind = (TextView) page.findViewById(R.id.tv_bind_login);

        fill(page, "1234", R.id.et_password, "secret1");
        bind.performClick();
        // These checks show their toast at once on click, so no await is needed.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        fill(page, phone, R.id.et_password, "123");
        bind.performClick();
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        fill(page, phone, R.id.et_password, "wrong-password");
        bind.performClick();
        // A wrong password goes to the server. After its error toast, the button text,
        // clickability and stored token must all be back as before.
        StandIn.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定账号", bind.getText().toString());
        assertTrue(bind.isClickable());
        assertEquals(oldToken, TokenStore.getTokenStore().getToken());

        fill(page, phone, R.id.et_password, "secret1");
        // Counting toasts before the click shows that the success shows exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        bind.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("登录成功,+5积分", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // once
        assertEquals(StandIn.user().get("token").getAsString(), TokenStore.getTokenStore().getToken());
        assertEquals("qq-openid-1", StandIn.user().get("openid").getAsString());
        // The first log under tag PushAgent has to contain the server's uid for this user.
        assertTrue(ShadowLog.getLogsForTag("PushAgent").get(0).msg.contains(StandIn.user().get("uid").getAsString()));
    }

    @Test
    public void newAccountRegistersWithTheSentCode() throws Exception {
        View page = page(1);
        TextView send = (TextView) page.findViewById(R.id.tv_send_captcha);
        TextView register = (TextView) page.findViewById(R.id.tv_register_bind);
        String phone = StandIn.newPhone();

        // The first checkbox tap unchecks the agreement, so registering is refused with the
        // agree-first toast; the second tap checks it again.
        page.findViewById(R.id.tv_cjktagreement).performClick();
        assertEquals(UseAgreementActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.icon_check).performClick();
        register.performClick();
        assertEquals("请先同意《小学数学学习用户协议》", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.icon_check).performClick();

        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fill(page, phone, R.id.et_set_password, "secret1");
        send.performClick();
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // One second after the send toast, the label counts down from 60 and the button is
        // disabled. After 61 more seconds the label is back and the button is clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(60)秒后重发", send.getText().toString());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());

        ((EditText) page.findViewById(R.id.et_captcha)).setText("wrong");
        register.performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注册并绑定", register.getText().toString());
        // A wrong code must leave no user record on the server.
        assertNull(StandIn.server().user(phone));

        ((EditText) page.findViewById(R.id.et_captcha)).setText(StandIn.server().smsCode(phone));
        register.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(StandIn.server().user(phone).get("token").getAsString(), TokenStore.getTokenStore().getToken());
        // Success stores both the token and the user id, the id under USER_ID in preferences.
        assertEquals(StandIn.server().user(phone).get("uid").getAsString(), SpUtils.get(screen, "USER_ID"));
    }
}
