/*
 * Checks the rules the network layer relies on, without any screen. These are
 * URLChooser.resolveUrl against the base-URL system property, PersistentCookieJar dropping a
 * cookie the server deletes, and ContentWrapper's success flag. They also cover APIResponse
 * mapping reply codes and Volley errors to ResultCode, and Volley marking a repeated cacheable
 * reply as cached. The property is read when each test instance is built and put back after each
 * test, so a test that changes it leaves no trace for the next.
 */
package com.solmero.salesapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoginResponseContent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.JsonApiCall;
import unnamed.JsonMapper;
import unnamed.LoginRequest;
import unnamed.PersistentCookieJar;

/**
 * Rules the network core rests on: URL resolution, cookies, the reply envelopes' success and codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * JUnit builds a new instance for each test, so this holds the value from before that test
     * ran, possibly null.
     */
    private final String baseUrl = System.getProperty(URLChooser.BASE_URL_PROPERTY);

    @After
    public void restoreBaseUrl() {
        // System.setProperty throws on a null value, so a property that was absent is cleared
        // instead of set.
        if (baseUrl == null) {
            System.clearProperty(URLChooser.BASE_URL_PROPERTY);
        } else {
            System.setProperty(URLChooser.BASE_URL_PROPERTY, baseUrl);
        }
    }

    @Test
    public void resolveUrlUsesThePropertyDropsOneSlashAndKeepsAbsoluteUrls() {
        System.setProperty(URLChooser.BASE_URL_PROPERTY, "http://127.0.0.1:9/");

        assertEquals("http://127.0.0.1:9/sp/v2/x", URLChooser.resolveUrl("sp/v2/x"));
        // One leading slash of the path is dropped, so "/sp/v2/x" and "sp/v2/x" both join the
        // base, which already ends in a slash, into the same URL.
        assertEquals("http://127.0.0.1:9/sp/v2/x", URLChooser.resolveUrl("/sp/v2/x"));
        // A path that is already an absolute URL is returned unchanged and the base is ignored.
        assertEquals("https://other.example/a", URLChooser.resolveUrl("https://other.example/a"));
        // With the property cleared, resolution falls back to the app's built-in base URL.
        System.clearProperty(URLChooser.BASE_URL_PROPERTY);
        assertEquals("https://sp-demo.sales.example/a", URLChooser.resolveUrl("a"));
    }

    /** A session cookie is sent until the server deletes it with a max-age of zero. */
    @Test
    public void cookieJarStopsSendingACookieTheServerDeleted() {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1:9/sp/v2/x");
        PersistentCookieJar jar = PersistentCookieJar.getInstance();
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "JSESSIONID=abc; Path=/")));
        assertEquals(1, jar.loadForRequest(url).size());

        // A Max-Age of zero is how a server deletes a cookie; the jar must drop the stored entry
        // so nothing is sent afterwards.
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "JSESSIONID=; Path=/; Max-Age=0")));
        assertTrue(jar.loadForRequest(url).isEmpty());
    }

    @Test
    public void contentWrapperSucceedsOnlyOnResultSuccess() throws Exception {
        // The anonymous subclass keeps the full generic type, so Jackson can build a
        // ContentWrapper of EmptyEntity.
        TypeReference<ContentWrapper<EmptyEntity>> type = new TypeReference<ContentWrapper<EmptyEntity>>() {
        };
        // An unknown top-level field and content fields EmptyEntity lacks still parse, and the
        // result "success" counts as successful.
        assertTrue(JsonMapper.MAPPER.<ContentWrapper<EmptyEntity>>readValue(
                "{\"result\":\"success\",\"code\":0,\"extra\":1,\"content\":{\"x\":2}}", type).isSuccessful());
        assertFalse(JsonMapper.MAPPER.<ContentWrapper<EmptyEntity>>readValue(
                "{\"result\":\"failure\",\"code\":0}", type).isSuccessful());
        // The result comparison is case sensitive: "SUCCESS" is not treated as success.
        assertFalse(JsonMapper.MAPPER.<ContentWrapper<EmptyEntity>>readValue(
                "{\"result\":\"SUCCESS\",\"code\":0}", type).isSuccessful());
    }

    /**
     * Builds the response object a LoginRequest would produce and marks the transport as
     * successful before parsing, so only the JSON body decides the outcome.
     */
    private static APIResponse<LoginResponseContent> parse(String json) throws Exception {
        APIResponse<LoginResponseContent> response = new LoginRequest("a", "b", 0, 0).createResponse();
        response.setSuccess(true);
        response.parse(json);
        return response;
    }

    @Test
    public void apiResponseMapsServerCodesAndErrors() throws Exception {
        APIResponse<LoginResponseContent> ok = parse(
                "{\"result\":\"success\",\"code\":0,\"message\":\"OK\",\"content\":{\"name\":\"Li Wei\",\"token\":\"t\"}}");
        assertEquals(APIResponse.ResultCode.Success, ok.getResultCode());
        assertEquals("t", ok.getContent().getToken());

        APIResponse<LoginResponseContent> failure = parse(
                "{\"result\":\"failure\",\"code\":1,\"message\":\"Wrong account or password\",\"content\":null}");
        // The body's failure result overrides the transport success set in parse, and the server's
        // message and the null content are kept.
        assertFalse(failure.isSuccess());
        assertEquals(APIResponse.ResultCode.Failure, failure.getResultCode());
        assertEquals("Wrong account or password", failure.getMessage());
        assertNull(failure.getContent());

        // Under a failure result, code 1001 maps to Login and 1002 to ResetPwd.
        assertEquals(APIResponse.ResultCode.Login, parse("{\"result\":\"failure\",\"code\":1001}").getResultCode());
        assertEquals(APIResponse.ResultCode.ResetPwd, parse("{\"result\":\"failure\",\"code\":1002}").getResultCode());

        APIResponse<LoginResponseContent> offline = new LoginRequest("a", "b", 0, 0).createResponse();
        // With no body at all, the Volley error type alone decides: NoConnectionError gives
        // NoConnection and TimeoutError gives Timeout.
        offline.setError(new NoConnectionError());
        assertEquals(APIResponse.ResultCode.NoConnection, offline.getResultCode());
        offline.setError(new TimeoutError());
        assertEquals(APIResponse.ResultCode.Timeout, offline.getResultCode());
    }

    @Test
    public void volleyTellsCachedRepliesFromFreshOnes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer cachingServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        cachingServer.createContext("/", exchange -> {
            byte[] body = "{\"result\":\"success\",\"code\":0,\"content\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // A max-age of 600 seconds lets Volley store the first reply and answer the same URL
            // from its cache within that time.
            exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cachingServer.start();
        try {
            String url = "http://127.0.0.1:" + cachingServer.getAddress().getPort() + "/cacheable";

            // Nothing is cached before the first request, so its reply comes from the network.
            assertFalse(VolleySessionTest.send(new JsonApiCall(url)).isCached());
            APIResponse<?> again = VolleySessionTest.send(new JsonApiCall(url));
            assertTrue(again.isSuccess());
            assertTrue(again.isCached());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            cachingServer.stop(0);
        }
    }
}
