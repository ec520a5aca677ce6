/*
 * Runs a local JDK HttpServer and sends POST requests to it through VolleyRequestSender, pumping
 * the Robolectric main looper until a callback records its outcome. The handler records the Client
 * header and body of each request and picks its reply by path, so each test selects a case through
 * the path it sends to.
 */
package com.calsavik.android.lib.service_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsavik.android.lib.objects.response.Resp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A reply is parsed into the type with the headers and body sent; transport, HTTP and parse
 * failures reach onError with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolleyRequestSenderTest {

    private HttpServer server;
    private String seenHeader;
    private String seenBody;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, read back later from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenHeader = exchange.getRequestHeaders().getFirst("Client");
            seenBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // /ok answers with valid JSON, /bad with text that is not JSON, and any other path
            // with down.
            byte[] body = (path.equals("/ok") ? "{\"header\":{\"errorCode\":409,\"errorMessage\":\"used\"}}"
                    : path.equals("/bad") ? "<html>" : "down").getBytes(StandardCharsets.UTF_8);
            // Only /fail gets status 503; every other path gets 200.
            exchange.sendResponseHeaders(path.equals("/fail") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String send(String path, Object body) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result in a local.
        final String[] outcome = {null};
        RequestBuilder builder = new RequestBuilder().setMethod(HttpMethod.POST).setJsonBody(body)
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path).addHeaders("Client", "app");
        new VolleyRequestSender<Resp>(RuntimeEnvironment.getApplication(), builder, Resp.class, new OnComplete<Resp>() {
            @Override
            public void onSuccess(Resp object) {
                outcome[0] = "success " + object.getHeader().getErrorCode() + " " + object.getHeader().getErrorMessage();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                outcome[0] = "error " + errorCode + " " + errorMessage;
            }
        }).send();
        // Volley delivers callbacks on the main looper, so it is idled repeatedly, up to 500
        // rounds of 10 ms, about five seconds, before the method gives up with null.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void aReplyIsParsedWithTheHeadersAndJsonBodySent() throws Exception {
        // The body sent is a RequestBuilder serialized to JSON; a 409 inside the reply header
        // still reaches onSuccess, so header codes are not treated as errors.
        assertEquals("success 409 used", send("/ok", new RequestBuilder().setUrl("u")));
        assertEquals("app", seenHeader);
        assertTrue(seenBody, seenBody.contains("\"url\":\"u\""));
    }

    @Test
    public void failuresReachOnErrorWithTheirCodes() throws Exception {
        // The HTTP status and the reply body become onError's code and message.
        assertEquals("error 503 down", send("/fail", null));
        assertTrue(send("/bad", null).startsWith("error " + VolleyRequestSender.PARSE_ERROR));
        int port = server.getAddress().getPort();
        // With the server stopped the connection fails, which maps to NO_RESPONSE.
        server.stop(0);
        assertTrue(send("/ok", null).startsWith("error " + VolleyRequestSender.NO_RESPONSE));
    }
}
