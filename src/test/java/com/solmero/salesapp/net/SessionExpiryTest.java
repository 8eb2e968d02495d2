/*
 * Each test logs in with a location fix in place, keeps the returned token, then overwrites the
 * session cookie with one the server does not know, so the next call is answered with the Login
 * code. The tests check that ApiManager logs in again with the token and resends the call, and
 * that several calls waiting together are all resent. They also check that a call with no retries
 * left gets the Login reply once, and that a refused or missing token ends in TokenIsExpired or
 * Login.
 */
package com.solmero.salesapp.net;

import static org.junit.Assert.assertEquals;

import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.InvitationKeyContent;
import com.solmero.salesapp.net.api.content.PersonalInfoContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import unnamed.ApiManager;
import unnamed.InvitationKeyCall;
import unnamed.PersistentCookieJar;
import unnamed.PersonalInfoRequest;

/**
 * A call answered with the Login code makes ApiManager log in again with the stored token (after a
 * location fix) and send the call again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    /**
     * The token from the password login, compared with the one the server receives on the
     * re-login.
     */
    private String token;

    @Before
    public void setUp() {
        // ApiManager logs in again only after a location fix, so a fix is supplied before each
        // test.
        TestSupport.gpsFix();
        token = TestSupport.login("demo.user", "Passw0rd!").getToken();
        expireSession();
    }

    /** The server no longer knows the session the app holds. */
    private static void expireSession() {
        HttpUrl url = HttpUrl.parse(TestSupport.server().getBaseUrl());
        // A cookie with the same name and path replaces the valid session cookie, so the server
        // answers later calls with the Login code.
        PersistentCookieJar.getInstance().saveFromResponse(url,
                Collections.singletonList(Cookie.parse(url, "JSESSIONID=expired; Path=/")));
    }

    @Test
    public void storedTokenLogsInAgainAndTheCallSucceeds() {
        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.Success, info.getResultCode());
        assertEquals("Li Wei", info.getContent().getName());
        // The re-login carried the token saved in setUp.
        assertEquals(token, TestSupport.server().getLastTokenLogin().get("token"));
    }

    @Test
    public void callsSentTogetherAreAllSentAgain() throws InterruptedException {
        AtomicReference<APIResponse<PersonalInfoContent>> info = new AtomicReference<>();
        AtomicReference<APIResponse<InvitationKeyContent>> key = new AtomicReference<>();
        PersonalInfoRequest infoCall = new PersonalInfoRequest();
        infoCall.setListener(info::set);
        InvitationKeyCall keyCall = new InvitationKeyCall();
        keyCall.setListener(key::set);
        ApiManager.getInstance().enqueue("test", infoCall);
        ApiManager.getInstance().enqueue("test", keyCall);
        // Both Login answers wait on the main looper, so both retries start before any location fix.
        Thread.sleep(1000);
        // Both calls must come back successful, which means each was resent after the single
        // expired session.
        TestSupport.idleUntil(() -> info.get() != null && key.get() != null, 20000);

        assertEquals(APIResponse.ResultCode.Success, info.get().getResultCode());
        assertEquals(APIResponse.ResultCode.Success, key.get().getResultCode());
    }

    @Test
    public void aCallThatUsedItsThreeRetriesGetsTheLoginReplyOnce() {
        AtomicInteger replies = new AtomicInteger();
        AtomicReference<APIResponse<PersonalInfoContent>> info = new AtomicReference<>();
        PersonalInfoRequest call = new PersonalInfoRequest();
        // With its three retries already used, the call is not sent again, and the counter checks
        // that the listener ran exactly once instead of once per attempt.
        call.setRetryCount(3);
        call.setListener(response -> {
            replies.incrementAndGet();
            info.set(response);
        });
        ApiManager.getInstance().enqueue("test", call);
        TestSupport.idleUntil(() -> info.get() != null, 20000);

        assertEquals(APIResponse.ResultCode.Login, info.get().getResultCode());
        assertEquals(1, replies.get());
    }

    @Test
    public void refusedTokenGivesTokenIsExpired() {
        // A token the server refuses makes the re-login fail, so the call ends with TokenIsExpired
        // instead of Login.
        ServiceContext.getInstance().setToken("not-a-token");

        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.TokenIsExpired, info.getResultCode());
    }

    @Test
    public void afterLogoutNoTokenIsLeftToLogInWith() {
        // Logging out leaves no token to log in again with, so the Login code reaches the caller
        // unchanged.
        ServiceContext.getInstance().logout();

        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.Login, info.getResultCode());
    }
}
