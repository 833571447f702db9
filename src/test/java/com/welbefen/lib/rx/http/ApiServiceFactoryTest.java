/*
 * Starts a local JDK HTTP server that records the last request path and answers every path with a
 * fixed success envelope. It then registers the server as the proxy for one API. The test checks
 * that a service created with a different base URL still reaches it at the path from its @GET
 * annotation.
 */
package com.welbefen.lib.rx.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.welbefen.lib.rx.BaseResult;

import io.reactivex.Observable;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;

/**
 * Once a server is chosen in the settings, every API goes to it whatever base URL it was
 * created with.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceFactoryTest {
    interface PingApi {
        @GET("app/ping")
        Observable<BaseResult<String>> ping();
    }

    private HttpServer server;
    /**
     * The server's handler thread writes this and the test thread reads it, hence the atomic
     * reference.
     */
    private final AtomicReference<String> lastPath = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the test reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath.set(exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":\"pong\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact byte length is sent before the body is written and the exchange closed.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void chosenServerReceivesEveryApi() {
        Context context = RuntimeEnvironment.getApplication();
        ApiServiceFactory.init(context, null);
        String chosen = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApiServiceFactory.INSTANCE.proxy(context, "https://app.example/", chosen, PingApi.class, true);

        BaseResult<String> reply = ApiServiceFactory.INSTANCE.create(context, "https://api.example/", PingApi.class)
                .ping().blockingFirst();
        assertEquals("pong", reply.getData());
        assertEquals("/app/ping", lastPath.get());
    }
}
