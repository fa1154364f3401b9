/*
 * Exercises the Requests singleton against a real HTTP server on a loopback port. serve starts
 * that server, points ACTIVATION_URL1 at it and answers each POST by running runXOR over the json
 * form field, so the tests rely on runXOR both encoding and decoding. Listener turns the
 * asynchronous callbacks into a blocking wait through a one-shot latch, and stop shuts the server
 * after each test.
 */
package com.lanletor.gxmaxtvboxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.androidnetworking.error.ANError;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    /**
     * One shared instance serves both tests; only the server URL changes between them.
     */
    private final Requests requests = Requests.Companion.getInstance();
    private HttpServer server;

    @After
    public void stop() {
        // server stays null if a test failed before serve ran.
        if (server != null) server.stop(0);
    }

    /** A loopback activation server: decodes the XOR-coded form field "json" and answers with what `answer` makes of it. */
    private void serve(int status, Function<JSONObject, String> answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/activation", ex -> {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Adding 5 skips the json= prefix and the value runs to the end of the form, so json
            // has to be the last field; for example json=a%2Bb yields a+b.
            String field = URLDecoder.decode(form.substring(form.indexOf("json=") + 5), "UTF-8");
            byte[] body;
            // Any failure while parsing the decoded field or building the answer is sent as an
            // empty body with the chosen status.
            try {
                body = answer.apply(new JSONObject(requests.runXOR(field))).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                body = new byte[0];
            }
            // With HttpServer a length of 0 means a chunked body of any length, which also covers
            // the empty case.
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConst.INSTANCE.setACTIVATION_URL1("http://127.0.0.1:" + server.getAddress().getPort() + "/activation");
    }

    private static final class Listener implements Requests.IRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject response;
        ANError error;

        @Override
        public void onResponse(JSONObject response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onError(ANError anError) {
            error = anError;
            done.countDown();
        }

        /**
         * Waits at most ten seconds and returns even on timeout, leaving response and error null
         * so the assertions fail instead of hanging.
         */
        Listener await() throws InterruptedException {
            done.await(10, TimeUnit.SECONDS);
            return this;
        }
    }

    @Test
    public void activationRequestSendsXorCodedJsonAndDecodesTheReply() throws Exception {
        // The reply is runXOR-coded with a leading space and a trailing newline around the JSON,
        // so the test expects the client to accept that whitespace; the code 4711 makes the round
        // trip.
        serve(200, sent -> requests.runXOR(" {\"result\":\"success\",\"code\":\"" + sent.optString("code") + "\"}\n"));
        Listener listener = new Listener();
        requests.postRequest("", new JSONObject().put("code", "4711"), listener);
        JSONObject reply = listener.await().response;
        assertEquals("success", reply.getString("result"));
        assertEquals("4711", reply.getString("code"));
    }

    @Test
    public void failingOrUnreachableServerReachesOnError() throws Exception {
        serve(500, sent -> "oops");
        Listener failing = new Listener();
        requests.postRequest("", new JSONObject(), failing);
        assertNotNull(failing.await().error);

        // After stop nothing listens on that port, so the second request takes the unreachable
        // path rather than an HTTP error.
        server.stop(0);
        Listener unreachable = new Listener();
        requests.postRequest("", new JSONObject(), unreachable);
        assertNotNull(unreachable.await().error);
    }
}
