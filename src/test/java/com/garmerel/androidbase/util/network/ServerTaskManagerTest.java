/*
 * Drives ServerTaskManager against a local HTTP server and checks two things: what reaches the
 * server and what the listener hears. Each test gets a fresh server. Its handler records the last
 * request in the shared field seen and replies by path: 404 for /missing, a non-JSON body for
 * /bad, and a JSON array otherwise. The helper run starts one task, checks that onStart fired
 * before startTask returned, then pumps the main looper until a success or error is logged. So
 * assertions on seen afterwards read the request that task made.
 */
package com.garmerel.androidbase.util.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmerel.androidbase.app.BaseApp;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ServerTaskManagerTest {

    /**
     * Created in startServer and stopped in stopServer around every test, so nothing carries from
     * one test to the next.
     */
    HttpServer server;
    String base;
    // method, raw query, body and token header of the last request
    volatile String seen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token; an empty body has no token, hence the hasNext check.
                Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                // Recorded before the reply is sent, so seen is set by the time the client has its
                // answer; a missing query or token header prints as null, as in "GET
                // platform=android [] null".
                seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " ["
                        + (s.hasNext() ? s.next() : "") + "] " + ex.getRequestHeaders().getFirst("token");
                String path = ex.getRequestURI().getPath();
                // Only the path picks the reply, so /fav?programme_id=7 still gets [1].
                byte[] reply = (path.equals("/missing") ? "Not Entitled" : path.equals("/bad") ? "not json" : "[1]").getBytes("UTF-8");
                ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * One-entry map, used both for request parameters and for headers.
     */
    static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(key, value);
        return m;
    }

    /** Runs one task through the app's listener and returns what it heard. */
    String run(String url, HashMap<String, String> headers, Integer type) throws Exception {
        final StringBuilder log = new StringBuilder();
        TVBServerTaskListener listener = new TVBServerTaskListener() {
            public void onStart() { log.append("start "); }
            // json is a field of TVBServerTaskListener; for the reply [1] the tests expect result
            // {content:[1]} and content printed as [1.0].
            public void onSuccess(String result) { log.append("success ").append(result).append(' ').append(json.get("content")); }
            public void onError(String result, String code, String msg) { log.append("error ").append(code).append(" [").append(result).append(']'); }
        };
        ServerTaskManager stm = new ServerTaskManager();
        seen = null;
        // A null type or null headers selects a shorter overload, so each form of startTask is
        // exercised.
        if (type != null)
            stm.startTask(url, map("platform", "android"), headers, listener, type);
        else if (headers != null)
            stm.startTask(url, map("platform", "android"), headers, listener);
        else
            stm.startTask(url, map("platform", "android"), listener);
        assertEquals("start ", log.toString());
        // At most 500 rounds of 10 ms, about five seconds; the index checks use > 0 because "start
        // " always sits at the front of the log.
        for (int i = 0; i < 500 && !(log.indexOf("success") > 0 || log.indexOf("error") > 0); i++) {
            // Runs what the task posted to the main looper; under Robolectric nothing posted there
            // runs until the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return log.toString();
    }

    @Test
    public void typeCodesPickVerbAndWhereParamsGo() throws Exception {
        HashMap<String, String> token = map("token", "abc");
        // Without a type or headers the task sends GET with the parameters in the query and no
        // token.
        assertEquals("start success {content:[1]} [1.0]", run(base + "/list", null, null));
        assertEquals("GET platform=android [] null", seen);
        run(base + "/fav", token, null);
        assertEquals("GET platform=android [] abc", seen);
        // Type 1 sends POST with the parameters as the body and no query.
        run(base + "/pay", token, 1);
        assertEquals("POST null [platform=android] abc", seen);
        // Type 4 sends PUT: the URL's own query stays and the parameters go in the body.
        run(base + "/fav?programme_id=7", token, 4);
        assertEquals("PUT programme_id=7 [platform=android] abc", seen);
        // Type 5 sends DELETE with the parameters appended to the existing query after &.
        assertEquals("start success {content:[1]} [1.0]", run(base + "/fav?programme_id=7", token, 5));
        assertEquals("DELETE programme_id=7&platform=android [] abc", seen);
    }

    @Test
    public void failuresReachOnErrorAndKilledTasksStaySilent() throws Exception {
        // A 404 reaches onError with the status as code and the reply body as result.
        assertEquals("start error 404 [Not Entitled]", run(base + "/missing", null, null));
        // A 200 whose body isn't JSON gives code 900 and an empty result.
        assertEquals("start error 900 []", run(base + "/bad", null, null));
        // Binding port 0 and closing at once leaves a local port with no listener, so the
        // connection is refused and the code is -1.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals("start error -1 []", run("http://127.0.0.1:" + closed.getLocalPort() + "/x", null, null));

        final StringBuilder log = new StringBuilder();
        ServerTaskManager stm = new ServerTaskManager();
        seen = null;
        stm.startTask(base + "/list", map("a", "b"), new ServerTaskListener() {
            public void onStart() { }
            public void onSuccess(String result) { log.append("success"); }
            public void onError(String result, String code, String msg) { log.append("error"); }
        });
        // Killed right after starting: the request still goes out, but no callback may reach the
        // listener.
        stm.killAll();
        // First waits for the server to see the request, then pumps the looper about 200 ms more
        // so any late callback would have run.
        for (int i = 0; i < 500 && seen == null; i++)
            Thread.sleep(10);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Proves the request was made, so the empty log means the callbacks were dropped rather
        // than never due.
        assertEquals("GET a=b [] null", seen);
        assertEquals("", log.toString());
    }
}
