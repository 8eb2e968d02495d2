package com.solmero.salesapp.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.PersonalInfoContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import unnamed.PersistentCookieJar;
import unnamed.PersonalInfoRequest;

/**
 * A call answered with the Login code makes ApiManager log in again with the stored token (after a
 * location fix) and send the call again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    private String token;

    @Before
    public void setUp() {
        SalesApplication app = SalesApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        token = TestSupport.login("demo.user", "Passw0rd!").getToken();
        expireSession();
    }

    /** The server no longer knows the session the app holds. */
    private static void expireSession() {
        HttpUrl url = HttpUrl.parse(TestSupport.server().getBaseUrl());
        PersistentCookieJar.getInstance().saveFromResponse(url,
                Collections.singletonList(Cookie.parse(url, "JSESSIONID=expired; Path=/")));
    }

    @Test
    public void storedTokenLogsInAgainAndTheCallSucceeds() {
        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.Success, info.getResultCode());
        assertEquals("Li Wei", info.getContent().getName());
        assertEquals(token, TestSupport.server().getLastTokenLogin().get("token"));
    }

    @Test
    public void refusedTokenGivesTokenIsExpired() {
        ServiceContext.getInstance().setToken("not-a-token");

        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.TokenIsExpired, info.getResultCode());
    }

    @Test
    public void afterLogoutNoTokenIsLeftToLogInWith() {
        ServiceContext.getInstance().logout();

        APIResponse<PersonalInfoContent> info = VolleySessionTest.send(new PersonalInfoRequest());

        assertEquals(APIResponse.ResultCode.Login, info.getResultCode());
    }
}
