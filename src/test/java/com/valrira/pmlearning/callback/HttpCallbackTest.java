/*
 * Checks how HttpCallback routes responses, using a Recorder subclass that stores whichever branch
 * fired. A successful body goes to onSuccess. A refused answer goes to onError with the server's
 * code and message, and a transport failure goes to onError with -1. An expired or taken-over
 * session goes to onError with a dedicated code and starts DialogLoginOutActivity, whose
 * isOtherLogin extra tells the two cases apart. enqueue delivers later, so each result is awaited.
 */
package com.valrira.pmlearning.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrira.pmlearning.StandIn;
import com.valrira.pmlearning.activity.DialogLoginOutActivity;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.LoginResponseBean;
import com.valrira.pmlearning.bean.PersonalBean;
import com.valrira.pmlearning.net.APIService;
import com.valrira.pmlearning.net.RefreshTokenData;
import com.valrira.pmlearning.net.RetrofitClient;
import com.valrira.pmlearning.net.TokenStore;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    private APIService api;

    /** Records which branch a request took. */
    static class Recorder<T extends BaseResponse> extends HttpCallback<T> {
        T body;
        Integer code;
        String msg;

        @Override
        public void onSuccess(Call<T> call, T response) {
            body = response;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        Recorder<T> await() throws InterruptedException {
            // The wait ends as soon as either branch fires; code is an Integer, so null means
            // onError never ran.
            StandIn.await(() -> body != null || code != null);
            return this;
        }
    }

    @Before
    public void setUp() throws IOException {
        StandIn.server();
        api = RetrofitClient.getAPIService();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void registeredUserGetsPersonalInfoWithTheTokenKeptAcrossRestarts() throws Exception {
        String phone = StandIn.register(StandIn.newPhone());

        Recorder<BaseResponse<PersonalBean>> personal = new Recorder<>();
        api.getPersonal().enqueue(personal);
        PersonalBean user = personal.await().body.getData();
        assertEquals(StandIn.server().user(phone).get("uid").getAsString(), user.getUid());
        assertEquals(1, user.getUnread());
        // A new TokenStore reads the same token as the shared instance, so the token is kept
        // beyond the in-memory instance.
        assertEquals(TokenStore.getTokenStore().getToken(), new TokenStore().getToken());
    }

    @Test
    public void refusedAnswerAndFailureGoToOnError() throws Exception {
        String phone = StandIn.newPhone();
        api.postSMSCode(phone).execute();
        Recorder<BaseResponse> reg = new Recorder<>();
        // The raw cast lets this untyped Recorder receive the call whatever response type postReg
        // declares; the code "wrong" is refused with code 1.
        api.postReg(phone, "secret1", "wrong", "android", "", "", "", "", "", "", 4009).enqueue((HttpCallback) reg);
        reg.await();
        assertEquals(Integer.valueOf(1), reg.code);
        assertEquals("验证码错误", reg.msg);
        assertNull(reg.body);

        Recorder<BaseResponse> failed = new Recorder<>();
        // onFailure is called directly with a null call; the code -1 and the absence of any
        // started activity show that a transport error does not sign the user out.
        failed.onFailure(null, new IOException("refused"));
        assertEquals(Integer.valueOf(-1), failed.code);
        assertNull(nextStarted());
    }

    @Test
    public void expiredOrTakenOverSessionOpensSignInDialog() throws Exception {
        // Empty refresh-token data replaces the stored one, so the next request is answered as
        // expired.
        TokenStore.getTokenStore().setRefreshTokenData(new RefreshTokenData());
        Recorder<BaseResponse<PersonalBean>> expired = new Recorder<>();
        api.getPersonal().enqueue(expired);
        assertEquals(Integer.valueOf(HttpCallback.CODE_TOKEN_EXPIRED), expired.await().code);
        Intent dialog = nextStarted();
        assertEquals(DialogLoginOutActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(false, dialog.getBooleanExtra("isOtherLogin", true));

        String phone = StandIn.register(StandIn.newPhone());
        // A second login to the same account makes the token kept from registration count as
        // signed in elsewhere; the login itself is expected to carry 5 credits.
        BaseResponse<LoginResponseBean> login = api.postUserNameLogin("android", "username", phone, "secret1", "", "", "")
                .execute().body();
        assertEquals(5, login.getData().getCridits());
        Recorder<BaseResponse<PersonalBean>> takenOver = new Recorder<>();
        api.getPersonal().enqueue(takenOver);
        assertEquals(Integer.valueOf(HttpCallback.CODE_OTHER_LOGIN), takenOver.await().code);
        assertEquals(true, nextStarted().getBooleanExtra("isOtherLogin", false));
    }
}
