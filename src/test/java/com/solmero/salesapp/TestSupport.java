package com.solmero.salesapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.URLChooser;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoginResponseContent;
import com.solmero.salesapp.net.api.content.UserProfile;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.SalesServer;
import unnamed.ApiManager;
import unnamed.LoginRequest;

/**
 * Shared test support: the stand-in server, a bounded wait on the main looper, a login through the
 * app's own classes, and a reset of the app's singletons between tests.
 */
public final class TestSupport {

    /** The device id the TelephonyManager reports under test. */
    public static final String DEVICE_ID = "860000000000001";

    private static SalesServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once (port 0) and points the app at it through the system
     * property salesapp.baseUrl.
     */
    public static synchronized SalesServer server() {
        if (server == null) {
            try {
                server = SalesServer.start(0);
            } catch (Exception e) {
                throw new AssertionError("Cannot start the stand-in server", e);
            }
        }
        System.setProperty(URLChooser.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Idles the main looper in small steps until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted");
            }
        }
    }

    /** Location permission and a GPS fix in Shanghai, as a phone outdoors has them. */
    public static void gpsFix() {
        SalesApplication app = SalesApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Logs in through LoginRequest and ApiManager, then keeps the session as AccountLoginActivity
     * does: last user id, profile, login state and the token.
     *
     * @return the login reply's content
     */
    public static LoginResponseContent login(String account, String password) {
        server();
        ServiceContext.getInstance().setGestureEnabled(false);
        if (UserProfileUtils.getInstance().isHoldAccount()) {
            UserProfileUtils.getInstance().setLastUserId(account);
        }
        final AtomicReference<APIResponse<LoginResponseContent>> reply = new AtomicReference<>();
        LoginRequest request = new LoginRequest(account, password, 31.23, 121.47);
        request.setListener(reply::set);
        ApiManager.getInstance().enqueue("TestSupport", request);
        idleUntil(() -> reply.get() != null, 20000);
        APIResponse<LoginResponseContent> response = reply.get();
        assertTrue("Login failed: " + response.getMessage(), response.isSuccess());
        LoginResponseContent content = response.getContent();

        UserProfile userProfile = new UserProfile();
        userProfile.setUsername(account);
        userProfile.setRealName(content.getName() == null ? "" : content.getName());
        UserProfileUtils.getInstance().login(ServiceContext.LoginType.NormalLoggedIn, userProfile);
        ServiceContext.getInstance().login(ServiceContext.LoginType.NormalLoggedIn, account, userProfile);
        ServiceContext.getInstance().setToken(content.getToken());
        return content;
    }

    /**
     * Drops the app's singletons, which outlive Robolectric's per-test Application (they would keep
     * the old context, cookies and login state), and sets up the new Application as a phone has it:
     * a device id and the phone-state permission. TestSalesApplication calls it for every test.
     */
    public static void reset() {
        Object apiManager = staticField(ApiManager.class, "instance");
        if (apiManager != null) {
            RequestQueue queue = (RequestQueue) field(apiManager, "requestQueue");
            if (queue != null) {
                // A reply still in flight is then dropped, not delivered into the next test.
                queue.cancelAll(request -> true);
                queue.stop();
            }
        }
        for (String name : new String[]{"unnamed.ApiManager", "unnamed.PersistentCookieJar", "unnamed.LocationHelper",
                "com.solmero.salesapp.net.ServiceContext", "com.solmero.salesapp.context.UserProfileUtils"}) {
            setStatic(name, "instance");
        }
        setStatic("unnamed.RetrofitManager", "client");
        setStatic("unnamed.RetrofitManager", "retrofit");
        SalesApplication.loginTokenKey = "loginToken";

        SalesApplication app = SalesApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(String className, String name) {
        try {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
