/*
 * Runs BaseModule's synchronous and asynchronous requests against a route mounted on
 * StandInServer. The handler answers with the last path segment as the envelope code and records
 * the Cookie header it received. Each test therefore picks the server's answer through the URL
 * alone. setUp starts the server, mounts the route and clears any saved login; tearDown stops the
 * server again.
 */
package com.lanrero.phone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrero.phone.login.session.LoginManager;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * BaseModule's POST through the stand-in server: the login cookie goes out, server codes 2100-2104
 * clear the login, the callbacks run in their threads, and an unreachable server gives -2, sync
 * or async.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModuleTest {

    /**
     * Requests append a number to this base; for example, BASE + 2101 makes the route answer with
     * code 2101.
     */
    private static final String BASE = StandInServer.BASE + "/envelope/";
    /**
     * Written on the server's handler thread and read by the test once requestSync has returned.
     * It holds null when the request carried no Cookie header, because getFirst returns null then.
     */
    private String lastCookie;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The segment after "/envelope/" goes into the JSON unquoted, so it must be a number. For
        // "200" the body is {"code":200,"msg":"m","data":{"n":200}}.
        StandInServer.mount("/envelope/", new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
                String code = path.substring("/envelope/".length());
                StandInServer.sendJson(exchange, "{\"code\":" + code + ",\"msg\":\"m\",\"data\":{\"n\":" + code + "}}");
            }
        });
        // Starting logged out keeps a login saved by an earlier test from changing the cookie or
        // the login checks.
        LoginManager.getInstance().clearLogin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void codes2100To2104ClearTheLoginOthersKeepIt() {
        for (int code = 2100; code <= 2104; code++) {
            // The login is saved again on every turn because each of these codes clears it.
            LoginManager.getInstance().saveLogin("5", "k", "s");
            ApiResponse response = BaseModule.requestSync(BASE + code, new RequestParams().add("a", 1));
            // The cookie joins the saved login ("5", "k", "s") as app_key, user_id and sid, each
            // followed by ';'.
            assertEquals("app_key=k;user_id=5;sid=s;", lastCookie);
            assertEquals(code, response.getCode());
            assertFalse("code " + code, LoginManager.getInstance().isLoggedIn());
        }
        // The toast is shown through the main looper, so it appears only after the looper is
        // idled. Only the latest toast is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆已失效，请重新登陆", ShadowToast.getTextOfLatestToast());

        // 2099 and 2105 sit just outside the clearing range; 200 and 500 are ordinary codes.
        for (int code : new int[]{200, 2099, 2105, 500}) {
            LoginManager.getInstance().saveLogin("5", "k", "s");
            BaseModule.requestSync(BASE + code, null);
            assertTrue("code " + code, LoginManager.getInstance().isLoggedIn());
        }
    }

    @Test
    public void asyncCallsBackgroundThenMainAndUnreachableServerGivesTimeoutCode() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Robolectric's main looper thread: the first callback must run off it and the second on
        // it.
        final Thread main = Looper.getMainLooper().getThread();
        BaseModule.requestAsync(BASE + "200", new RequestParams(), new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                assertNotEquals(main, Thread.currentThread());
                calls.add("background " + response.getData());
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                assertEquals(main, Thread.currentThread());
                calls.add("main " + response.isSuccess());
            }
        });
        // Polls up to 100 times, 50 ms apart. Idling lets the main-thread callback posted by the
        // worker run, and the loop stops once both callbacks have recorded.
        for (int i = 0; i < 100 && calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The order shows the background callback runs first, and the "data" object arrives as its
        // JSON text.
        assertEquals("[background {\"n\":200}, main true]", calls.toString());

        // With the server stopped nothing listens at BASE, so the connection fails and BaseModule
        // reports -2.
        StandInServer.stop();
        assertEquals(-2, BaseModule.requestSync(BASE + "200", null).getCode());
        // the async call answers both callbacks with the same code
        calls.clear();
        BaseModule.requestAsync(BASE + "200", null, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                calls.add("background " + response.getCode());
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                calls.add("main " + response.getCode());
            }
        });
        for (int i = 0; i < 100 && calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("[background -2, main -2]", calls.toString());
    }
}
