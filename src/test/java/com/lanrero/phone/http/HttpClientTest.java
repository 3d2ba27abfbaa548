/*
 * Calls HttpPostClient and HttpGetClient against a route on StandInServer whose reply is picked by
 * the path after "/envelope/". The handler records the Cookie header, the request body and the raw
 * query of each request in fields, and the test then compares them. setUp starts the server and
 * mounts the route; tearDown stops the server. postJson returns a parsed ApiResponse, while
 * postForm, get and getWithParams return the raw body text.
 */
package com.lanrero.phone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import standin.StandInServer;

/**
 * The HTTP layer against a test route on the stand-in server: the {code,msg,data} envelope, a
 * failed HTTP status turned into the same shape, the cookie sent, and form/GET calls.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static final String BASE = StandInServer.BASE + "/envelope/";
    /**
     * These three are written on the server thread and read by the test after the blocking call
     * returns. Each request overwrites them.
     */
    private String lastCookie;
    private String lastBody;
    private String lastQuery;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Three answers: "status/<n>" returns HTTP status n with an empty body, "login" adds three
        // Set-Cookie headers to a success envelope, and any other name is echoed as the code with
        // msg "m" plus that name.
        StandInServer.mount("/envelope/", new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
                lastBody = new String(body, StandardCharsets.UTF_8);
                lastQuery = exchange.getRequestURI().getRawQuery();
                String name = path.substring("/envelope/".length());
                if (name.startsWith("status/")) {
                    // substring(7) skips the 7 characters of "status/", so "status/503" gives the
                    // status 503.
                    StandInServer.send(exchange, Integer.parseInt(name.substring(7)), "text/plain", new byte[0]);
                } else if (name.equals("login")) {
                    exchange.getResponseHeaders().add("Set-Cookie", "uid=5; Path=/");
                    exchange.getResponseHeaders().add("Set-Cookie", "sid=abc");
                    // This value ends in '=', so a parser that splits the cookie at every '='
                    // would lose the padding asserted later.
                    exchange.getResponseHeaders().add("Set-Cookie", "devid=ZDE=; Path=/");
                    StandInServer.sendJson(exchange, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":\"5\",\"sid\":\"abc\"}}");
                } else {
                    StandInServer.sendJson(exchange, "{\"code\":" + name + ",\"msg\":\"m" + name + "\",\"data\":\"\"}");
                }
            }
        });
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void postJsonReadsTheEnvelopeAndTurnsAFailedStatusIntoOne() throws Exception {
        // the API's base comes from the manifest's API_HOST, the stand-in server
        assertEquals(StandInServer.BASE + "/client/user/userInfo", ApiUrls.userInfoUrl);

        // RequestParams.toString gives a JSON object in insertion order, with numbers left
        // unquoted.
        ApiResponse ok = HttpPostClient.postJson(BASE + "login", "app_key=k;user_id=5;sid=abc;",
                new RequestParams().add("phone", "13800000000").add("code", 123456).toString());
        assertEquals("app_key=k;user_id=5;sid=abc;", lastCookie);
        assertEquals("{\"phone\":\"13800000000\",\"code\":123456}", lastBody);
        assertTrue(ok.isSuccess());
        assertEquals(200, ok.getCode());
        assertEquals("ok", ok.getMsg());
        // an object under "data" arrives as JSON text
        assertEquals("abc", new JSONObject(ok.getData()).getString("sid"));
        // The session cookie comes back as a JSON object from each Set-Cookie name to its value;
        // attributes such as Path are not kept.
        JSONObject session = new JSONObject(ok.getSessionCookie());
        assertEquals("5", session.getString("uid"));
        assertEquals("abc", session.getString("sid"));
        // a base64 value keeps its '=' padding
        assertEquals("ZDE=", session.getString("devid"));

        // A null cookie argument still sends a Cookie header, as an empty string.
        ApiResponse expired = HttpPostClient.postJson(BASE + "2101", null, "");
        assertEquals("", lastCookie);
        assertFalse(expired.isSuccess());
        assertEquals(2101, expired.getCode());
        assertEquals("m2101", expired.getMsg());

        // With an empty 503 body the client builds the envelope itself: code 503 and data "".
        ApiResponse failed = HttpPostClient.postJson(BASE + "status/503", "", "");
        assertFalse(failed.isSuccess());
        assertEquals(503, failed.getCode());
        assertEquals("", failed.getData());
    }

    @Test
    public void formPostAndGetReturnTheBodyOrEmptyOnFailure() throws Exception {
        // postForm sends the body as given and returns the response text unparsed.
        assertEquals("{\"code\":200,\"msg\":\"m200\",\"data\":\"\"}", HttpPostClient.postForm(BASE + "200", "mod=forum&fid=2"));
        assertEquals("mod=forum&fid=2", lastBody);
        // A failing HTTP status makes postForm return an empty string instead of throwing.
        assertEquals("", HttpPostClient.postForm(BASE + "status/404", "a=1"));

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mod", "viewthread");
        params.put("tid", "7");
        // getWithParams joins the map into the query in the map's order, so the LinkedHashMap
        // keeps mod before tid.
        assertTrue(HttpGetClient.getWithParams(BASE + "200", params, null).contains("\"code\":200"));
        assertEquals("mod=viewthread&tid=7", lastQuery);
        // get takes a ready-made query string as its second argument and returns "" on a 500.
        assertEquals("", HttpGetClient.get(BASE + "status/500", "x=1"));
    }
}
