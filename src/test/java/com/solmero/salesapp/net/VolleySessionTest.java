/*
 * Sends Volley calls through ApiManager with send, the helper the other network tests also use. It
 * checks that the session cookie from a login lets PersonalInfoRequest succeed, and that a wrong
 * password yields the server's message and leaves the next call answered with the Login code.
 */
package com.solmero.salesapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoginResponseContent;
import com.solmero.salesapp.net.api.content.PersonalInfoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiCall;
import unnamed.ApiManager;
import unnamed.AppLockUtils;
import unnamed.LoginRequest;
import unnamed.PersonalInfoRequest;

/**
 * Volley calls through ApiManager: the login's session cookie serves the next call; a wrong
 * password brings the server's message and no session.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleySessionTest {

    /**
     * Registers a listener that stores the reply, enqueues the call under the tag "test", and
     * idles the looper for up to 20 seconds until a reply has been stored.
     */
    static <T extends JSONDeserializable> APIResponse<T> send(ApiCall<T> call) {
        final AtomicReference<APIResponse<T>> reply = new AtomicReference<>();
        call.setListener(reply::set);
        ApiManager.getInstance().enqueue("test", call);
        TestSupport.idleUntil(() -> reply.get() != null, 20000);
        return reply.get();
    }

    @Test
    public void loginSessionAnswersPersonalInfo() {
        TestSupport.login("demo.user", "Passw0rd!");

        APIResponse<PersonalInfoContent> info = send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.Success, info.getResultCode());
        assertEquals("Li Wei", info.getContent().getName());
    }

    @Test
    public void wrongPasswordGivesMessageAndNoSession() {
        // Only the test server is set up; no login runs first, so no session exists before the
        // failed login.
        TestSupport.server();

        APIResponse<LoginResponseContent> login = send(new LoginRequest("demo.user", "wrong", 31.2, 121.5));

        assertFalse(login.isSuccess());
        assertEquals("Wrong account or password",
                AppLockUtils.getErrorMessage(login, SalesApplication.getInstance()));
        // The failed login opened no session, so the next call is answered with Login.
        assertEquals(APIResponse.ResultCode.Login, send(new PersonalInfoRequest()).getResultCode());
    }
}
