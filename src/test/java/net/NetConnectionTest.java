/*
 * Runs NetConnection against a local HTTP server, or against a closed port. It checks the callback
 * order, that every callback runs on the main thread, the form body and headers sent, and the
 * Result passed to the listener. TestConnection supplies the parsing and result hooks. The shared
 * listener and record() log each callback into events. Callbacks reach the test through the main
 * looper, so waitForFinish keeps idling it until "finish" is logged.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import interfaces.INetConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {

    /**
     * Created only by the success test, so tearDown stops it only when it is set.
     */
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private boolean allOnMain = true;
    /**
     * The last Result handed to onSuccess or onFail.
     */
    private Result received;

    /** Replies "ok" as operate_success, anything else as operate_fail. */
    class TestConnection extends NetConnection {
        /**
         * Becomes true once getResult runs. The dead-port test uses it to show that a failed
         * connect never reaches parsing.
         */
        boolean parsed;

        TestConnection(String url) {
            super(url);
        }

        @Override
        protected Result getResult(String response) {
            parsed = true;
            Result result = new Result();
            result.responseStr = response;
            result.responseStatus = "ok".equals(response) ? "operate_success" : "operate_fail";
            return result;
        }

        /**
         * Logged as "result", so the test can check that it comes after start and before success
         * or fail.
         */
        @Override
        protected void onResult(Result result) {
            record("result");
        }
    }

    /**
     * Called from every callback. allOnMain turns false if any callback runs off the main looper.
     */
    private void record(String event) {
        allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        events.add(event);
    }

    private final INetConnection.iConnectListener listener = new INetConnection.iConnectListener() {
        @Override
        public void onStart() {
            record("start");
        }

        @Override
        public void onFinish() {
            record("finish");
        }

        @Override
        public void onFail(Result result) {
            received = result;
            record("fail");
        }

        @Override
        public void onSuccess(Result result) {
            received = result;
            record("success");
        }
    };

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private void waitForFinish() throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the looper each time so
        // posted callbacks run. It stops early once "finish" appears. A timeout shows up as failed
        // assertions, not a hang.
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsFormWithHeadersAndReportsSuccess() throws Exception {
        final Map<String, String> form = new HashMap<>();
        final String[] seen = new String[2];
        // Port 0 lets the system choose a free port, which is read back to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // Method and content type are stored together. The later startsWith check allows
            // anything after the media type, such as a charset parameter.
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type");
            seen[1] = exchange.getRequestHeaders().getFirst("rid");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(body);
            }
            // Decodes the urlencoded body back into a map. The JSON value, with a space, &, =, +
            // and a Chinese character, shows that setDoEncode(true) lets these round-trip.
            for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
            }
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";

        // setHeaderInterface receives the connection and adds the rid header that the server
        // records in seen[1].
        new TestConnection(url)
                .setDoEncode(true)
                .addParam("d", "{\"a\":\"b c&d=e+f 中\"}")
                .addParam("unique", "login")
                .setHeaderInterface(connection -> connection.addRequestProperty("rid", "7"))
                .setConnectListener(listener)
                .execute();
        waitForFinish();

        assertEquals(List.of("start", "result", "success", "finish"), events);
        assertTrue(allOnMain);
        assertEquals("ok", received.responseStr);
        assertEquals("{\"a\":\"b c&d=e+f 中\"}", form.get("d"));
        assertEquals("login", form.get("unique"));
        assertTrue(seen[0], seen[0].startsWith("POST application/x-www-form-urlencoded"));
        assertEquals("7", seen[1]);
    }

    @Test
    public void deadPortReportsConnectFail() throws Exception {
        int port;
        // Opening a ServerSocket on port 0 and closing it at once yields a port with nothing
        // listening, so the connect attempt fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TestConnection connection = new TestConnection("http://127.0.0.1:" + port + "/api");
        connection.setConnectListener(listener).execute();
        waitForFinish();

        // Even on a connect failure, "result" still comes before "fail". The status is
        // connect_fail, and getResult is never called.
        assertEquals(List.of("start", "result", "fail", "finish"), events);
        assertTrue(allOnMain);
        assertEquals("connect_fail", received.responseStatus);
        assertFalse(connection.parsed);
    }
}
