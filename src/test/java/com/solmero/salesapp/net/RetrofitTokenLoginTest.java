/*
 * Logs in, notes the session cookie, then calls ApiCallHelper.submit with the token, coordinates
 * and device id. It waits until the shared cookie jar holds a different JSESSIONID, checks the
 * fields the test server recorded for that token login, and expects a Volley PersonalInfoRequest
 * to succeed on the new session.
 */
package com.solmero.salesapp.net;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoginResponseContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import unnamed.ApiCallHelper;
import unnamed.PersistentCookieJar;
import unnamed.PersonalInfoRequest;

/**
 * The token login of ApiCallHelper.submit goes through Retrofit on the shared cookie session.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitTokenLoginTest {

    @Test
    public void submitSendsEachFieldAndKeepsTheSession() {
        LoginResponseContent login = TestSupport.login("demo.user", "Passw0rd!");

        // The session value before the token login; the wait below ends only once the jar holds a
        // different one.
        String loginSession = sessionCookie();

        ApiCallHelper.submit(login.getToken(), "31.23", "121.47", TestSupport.DEVICE_ID);
        // The token login opens a new session, whose cookie lands in the jar Volley also uses.
        TestSupport.idleUntil(() -> !loginSession.equals(sessionCookie()), 20000);

        Map<String, String> fields = TestSupport.server().getLastTokenLogin();
        assertEquals("demo.user", fields.get("accountName"));
        assertEquals("31.23", fields.get("lat"));
        assertEquals("121.47", fields.get("lng"));
        assertEquals(TestSupport.DEVICE_ID, fields.get("deviceId"));
        // phoneType and osVersion are not arguments of submit; they must match the device's build
        // values.
        assertEquals(Build.MODEL, fields.get("phoneType"));
        assertEquals(Build.VERSION.RELEASE, fields.get("osVersion"));
        assertEquals(APIResponse.ResultCode.Success,
                VolleySessionTest.send(new PersonalInfoRequest()).getResultCode());
    }

    /**
     * Returns the value of the JSESSIONID cookie the jar would send to the test server, or an
     * empty string when there is none.
     */
    static String sessionCookie() {
        for (Cookie cookie : PersistentCookieJar.getInstance().loadForRequest(HttpUrl.parse(TestSupport.server().getBaseUrl()))) {
            if (cookie.name().equals("JSESSIONID")) {
                return cookie.value();
            }
        }
        return "";
    }
}
